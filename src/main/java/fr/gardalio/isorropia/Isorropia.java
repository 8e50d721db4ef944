/*
 * Boots the mod: the loader builds the entry class with the mod event bus and its container, and
 * the constructor attaches each deferred register to that bus, adds the attribute, network and
 * common-setup listeners, registers the common config spec and hooks a logout listener on the game
 * bus. The focus actions are registered later, inside common setup, after the registries are
 * filled. id() builds every resource location of the mod under the isorropia namespace, so other
 * classes never spell the namespace themselves.
 */
package fr.gardalio.isorropia;

import com.mojang.logging.LogUtils;

import fr.gardalio.isorropia.common.blocks.BlocksIS;
import fr.gardalio.isorropia.common.capabilities.LivingData;
import fr.gardalio.isorropia.common.config.ConfigIS;
import fr.gardalio.isorropia.common.entities.EntitiesIS;
import fr.gardalio.isorropia.common.focus.AnimationFocus;
import fr.gardalio.isorropia.common.focus.ContainmentFocus;
import fr.gardalio.isorropia.common.focus.DisintegrationFocus;
import fr.gardalio.isorropia.common.focus.IlluminationFocus;
import fr.gardalio.isorropia.common.focus.LiquefactionFocus;
import fr.gardalio.isorropia.common.items.ItemsIS;
import fr.gardalio.isorropia.common.items.crafting.RecipesIS;
import fr.gardalio.isorropia.common.menu.MenusIS;
import fr.gardalio.isorropia.common.network.IsorropiaNetwork;
import fr.gardalio.isorropia.common.tiles.TilesIS;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.slf4j.Logger;

/**
 * The mod's entry point, constructed by the loader. It hands every register, the config and the
 * mod-bus listeners to the loader; the classes marked {@code @EventBusSubscriber} join on their own.
 */
@Mod("isorropia")
public final class Isorropia {
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Each register must be attached here, during construction, because the loader fires its
     * registry events only afterwards; a register added later would never be filled.
     */
    public Isorropia(IEventBus modBus, ModContainer container) {
        BlocksIS.BLOCKS.register(modBus);
        ItemsIS.ITEMS.register(modBus);
        TilesIS.TILES.register(modBus);
        EntitiesIS.ENTITIES.register(modBus);
        MenusIS.MENUS.register(modBus);
        RecipesIS.SERIALIZERS.register(modBus);
        LivingData.ATTACHMENTS.register(modBus);
        // These three run on the mod bus, not the game bus: entity attributes, network payload
        // registration and common setup.
        modBus.addListener(EntitiesIS::onAttributes);
        modBus.addListener(IsorropiaNetwork::register);
        modBus.addListener(Isorropia::commonSetup);
        // A COMMON config is loaded on both client and server.
        container.registerConfig(ModConfig.Type.COMMON, ConfigIS.SPEC);
        // IsorropiaEvents already forgets the containment focus on logout; nothing else clears a
        // liquefaction that was still running when its caster left.
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedOutEvent.class,
                event -> LiquefactionFocus.forget(event.getEntity().getUUID()));
    }

    /**
     * For example id("blood_infuser") gives isorropia:blood_infuser; a path with characters a
     * resource path cannot hold makes the factory throw.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("isorropia", path);
    }

    /** The focus actions join the add-on's table once every registry is filled. */
    private static void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the five registrations to the main thread after the parallel setup
        // phase, so they run one after another on one thread.
        event.enqueueWork(() -> {
            AnimationFocus.register();
            ContainmentFocus.register();
            DisintegrationFocus.register();
            IlluminationFocus.register();
            LiquefactionFocus.register();
        });
    }
}
