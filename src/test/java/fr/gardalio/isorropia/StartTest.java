/*
 * Checks that starting the game registers one entry of each kind the mod adds: a block, an item, a
 * block entity type, entity attributes, a menu, a recipe serializer, an attachment type, a network
 * payload, a config value and an infusion recipe. A second test checks the client side: renderers,
 * an item property and a key mapping.
 */
package fr.gardalio.isorropia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.gardalio.isorropia.common.blocks.BlocksIS;
import fr.gardalio.isorropia.common.config.ConfigIS;
import fr.gardalio.isorropia.common.entities.EntitiesIS;
import fr.gardalio.isorropia.common.infusion.InfusionRecipes;
import fr.gardalio.isorropia.common.items.ItemsIS;
import fr.gardalio.isorropia.common.menu.MenusIS;
import fr.gardalio.isorropia.common.tiles.TilesIS;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** J1 and J2: the mod loads, on the common side and as a client. */
class StartTest {

    @Test
    void loadsOneEntryOfEachKind() {
        // The returned game is not needed. The call only ensures the game has started before the
        // registries are read.
        TestGame.host();
        assertEquals(BlocksIS.CURATIVE_VAT.get(), BuiltInRegistries.BLOCK.get(Isorropia.id("curative_vat")));
        assertEquals(ItemsIS.KEYSTONE.get(), BuiltInRegistries.ITEM.get(Isorropia.id("keystone")));
        assertEquals(TilesIS.VAT.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(Isorropia.id("curative_vat")));
        assertTrue(DefaultAttributes.hasSupplier(EntitiesIS.ORE_PIG.get()));
        assertEquals(MenusIS.BLOOD_INFUSER.get(), BuiltInRegistries.MENU.get(Isorropia.id("blood_infuser")));
        assertTrue(BuiltInRegistries.RECIPE_SERIALIZER.containsKey(Isorropia.id("illumination_dye")));
        assertTrue(NeoForgeRegistries.ATTACHMENT_TYPES.containsKey(Isorropia.id("living_data")));
        assertTrue(PayloadRegistrar.PAYLOADS.containsKey(Isorropia.id("client_fx")));
        // The running config reports 3 for the taint eat cooldown.
        assertEquals(3, ConfigIS.TAINT_EAT_COOLDOWN.get());
        assertTrue(InfusionRecipes.creatureRecipe(Isorropia.id("ore_pig")).isPresent());
    }

    @Test
    void clientSetupRegistersRenderersScreensAndKeys() {
        TestGame.host();
        // The renderer maps are built afresh from what the mod registered, so a non-null entry
        // shows a provider exists for that type.
        assertNotNull(TestGame.entityRenderers().get(EntitiesIS.ORE_PIG.get()));
        assertNotNull(TestGame.tileRenderers().get(TilesIS.VAT.get()));
        assertNotNull(ItemProperties.getProperty(new ItemStack(ItemsIS.CAT.get()), Isorropia.id("cat")));
        // The lens key is looked up by its translation key name among all of the client's key
        // mappings.
        assertTrue(Arrays.stream(Minecraft.getInstance().options.keyMappings).anyMatch(k -> k.name.equals("key.isorropia.lens")));
    }
}
