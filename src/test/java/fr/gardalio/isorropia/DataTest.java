/*
 * Checks data the mod loads, reloads, syncs and shows: a KubeJS binding that adds and removes
 * infusion recipes on reload, the client's copy of the infusion display data and JEI creature
 * pages with their essentia row, and two crafting recipes. craft() lays the given stacks out in
 * one row and asks the server's recipe manager for a crafting match. It returns ItemStack.EMPTY
 * when no recipe matches, which is how the negative cases are checked.
 */
package fr.gardalio.isorropia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.latvian.mods.kubejs.generator.KubeDataGenerator;
import dev.latvian.mods.kubejs.plugin.KubeJSPlugins;

import fr.gardalio.isorropia.client.compat.jei.HorizonsJeiPlugin;
import fr.gardalio.isorropia.common.compat.kubejs.HorizonsData;
import fr.gardalio.isorropia.common.infusion.InfusionDisplayData;
import fr.gardalio.isorropia.common.infusion.InfusionRecipes;
import fr.gardalio.isorropia.common.items.ItemFocusIllumination;
import fr.gardalio.isorropia.common.items.ItemsIS;

import java.util.List;

import mezz.jei.host.JeiHost;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;

import org.junit.jupiter.api.Test;

/** J10, J11, J12, J27, J30: the data the mod loads, reloads, syncs and shows. */
class DataTest {

    /**
     * A grid as wide as the number of stacks and one row high; the first matching recipe is
     * assembled with the level's registry access.
     */
    private static ItemStack craft(ItemStack... grid) {
        final CraftingInput input = CraftingInput.of(grid.length, 1, List.of(grid));
        return TestGame.host().server().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, TestGame.level())
                .map(recipe -> recipe.value().assemble(input, TestGame.level().registryAccess())).orElse(ItemStack.EMPTY);
    }

    /**
     * One dye item from the minecraft namespace.
     */
    private static ItemStack dye(String id) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(id)));
    }

    @Test
    void kubeJsScriptAddsAndRemovesInfusionsOnReload() throws Exception {
        // The host is started before the KubeJS plugins are loaded.
        TestGame.host();
        // The ThaumicHorizons binding must be the HorizonsData class itself.
        final Object binding = KubeJSPlugins.bindings(KubeJSPlugins.load()).values().get("ThaumicHorizons");
        assertSame(HorizonsData.class, binding);
        // Writes a creature recipe "isorropia:scripted" targeting any creature with a bone
        // component, and removes the diamond_skin self recipe. Both only take effect on the reload
        // below.
        HorizonsData.creature(KubeDataGenerator.DATA, "isorropia:scripted", JsonParser.parseString(
                "{\"target\": {\"type\": \"any\"}, \"components\": [{\"item\": \"minecraft:bone\"}]}").getAsJsonObject());
        HorizonsData.removeSelf(KubeDataGenerator.DATA, "isorropia:diamond_skin");
        try {
            TestGame.host().server().reloadResources();
            assertTrue(InfusionRecipes.creatureRecipe(Isorropia.id("scripted")).isPresent());
            assertFalse(InfusionRecipes.selfRecipe(Isorropia.id("diamond_skin")).isPresent());
        } finally {
            // Clears every generated entry, not only the two above, and reloads so the recipes go
            // back to what the mod ships.
            ResourceManager.GENERATED.clear();
            TestGame.host().server().reloadResources();
        }
        assertFalse(InfusionRecipes.creatureRecipe(Isorropia.id("scripted")).isPresent());
    }

    @Test
    void recipesReachTheClientAndJeiPages() throws Exception {
        // A player joining is what sends the client's copy, in batches, as the comment below says.
        TestGame.player(TestGame.site());
        // The client's copy arrives in batches through the loopback when a player joins.
        assertEquals(InfusionDisplayData.serverEntries().size(), InfusionDisplayData.entries().size());
        final JeiHost jei = JeiHost.start(HorizonsJeiPlugin.class);
        // One JEI page per creature recipe the server knows.
        final List<InfusionDisplayData.Entry> pages = jei.recipes(HorizonsJeiPlugin.CREATURE);
        assertEquals(InfusionRecipes.creatureRecipes().size(), pages.size());
        final InfusionDisplayData.Entry orePig = pages.stream()
                .filter(e -> e.id().equals(Isorropia.id("ore_pig"))).findFirst().orElseThrow();
        assertFalse(jei.layout(HorizonsJeiPlugin.CREATURE, orePig).isEmpty());
        final GuiGraphics graphics = TestGame.graphics();
        jei.draw(HorizonsJeiPlugin.CREATURE, orePig, graphics, 0, 0);
        assertFalse(graphics.texts.isEmpty());
        // The essentia row: metallum and terra, 8 each.
        assertEquals(List.of("thaumcraft:textures/aspects/metallum.png", "thaumcraft:textures/aspects/terra.png"),
                graphics.blits.stream().filter(d -> d.y() == 84).map(d -> d.what().toString()).toList());
        // The "8" amounts are drawn on row y 93, just under the icons.
        assertEquals(2, graphics.texts.stream().filter(d -> d.y() == 93 && d.what().equals("8")).count());
        final GuiGraphics bare = TestGame.graphics();
        // A deep copy, so removing "aspects" leaves the ore pig entry's own json untouched.
        final JsonObject noEssentia = orePig.json().deepCopy();
        noEssentia.remove("aspects");
        jei.draw(HorizonsJeiPlugin.CREATURE, new InfusionDisplayData.Entry(orePig.id(), false, noEssentia), bare, 0, 0);
        // Without aspects nothing is drawn on the essentia row.
        assertTrue(bare.blits.stream().noneMatch(d -> d.y() == 84));
        jei.stop();
    }

    @Test
    void dyeRecolorsTheIlluminationFocus() {
        final ItemStack focus = new ItemStack(ItemsIS.FOCUS_ILLUMINATION.get());
        final ItemStack dyed = craft(focus, dye("red_dye"));
        assertEquals(15 - 14, ItemFocusIllumination.colour(dyed));
        assertTrue(craft(focus, focus.copy(), dye("red_dye")).isEmpty());
    }

    @Test
    void voidPuttyRepairsADamagedTool() {
        final ItemStack shears = new ItemStack(Items.SHEARS);
        shears.setDamageValue(100);
        final ItemStack repaired = craft(shears, new ItemStack(ItemsIS.VOID_PUTTY.get()));
        assertTrue(repaired.is(Items.SHEARS));
        assertEquals(0, repaired.getDamageValue());
        assertTrue(craft(new ItemStack(Items.SHEARS), new ItemStack(ItemsIS.VOID_PUTTY.get())).isEmpty());
    }
}
