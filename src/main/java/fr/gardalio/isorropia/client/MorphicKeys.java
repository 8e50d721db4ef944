/*
 * Binds a key that asks the server, through OpenFingersPacket, to open the morphic fingers. The
 * mapping is registered once on the mod bus and then polled on every client tick on the game bus.
 * Each pending press is consumed, and it only leads to a send when a local player exists, no
 * screen is open and the player's living data holds the morphic fingers self-infusion.
 */
package fr.gardalio.isorropia.client;

import com.mojang.blaze3d.platform.InputConstants;

import fr.gardalio.isorropia.common.capabilities.LivingData;
import fr.gardalio.isorropia.common.infusion.SelfInfusions;
import fr.gardalio.isorropia.common.network.IsorropiaNetwork;
import fr.gardalio.isorropia.common.network.OpenFingersPacket;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

/**
 * Keybind that asks the server to open the morphic fingers, for players who
 * carry that self-infusion.
 */
public final class MorphicKeys {

    /**
     * Defaults to the M key in the misc category. Register registers this same instance, and
     * Poller reads it.
     */
    public static final KeyMapping FINGERS = new KeyMapping(
            "key.isorropia.fingers",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_M,
            "key.categories.misc");

    private MorphicKeys() {}

    /**
     * Polls the key every client tick on the game bus; registration lives in a
     * separate class on the mod bus.
     */
    @EventBusSubscriber(modid = "isorropia", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
    public static final class Poller {
        private Poller() {}

        @SubscribeEvent
        public static void onFingersKeyTick(ClientTickEvent.Post event) {
            pollFingersKey();
        }

        private static void pollFingersKey() {
            Minecraft minecraft = Minecraft.getInstance();
            // consumeClick runs before any other check, so a press made while a screen is open or
            // without the infusion is used up rather than kept for a later tick.
            if (FINGERS.consumeClick()) {
                if (minecraft.player != null && minecraft.screen == null) {
                    // Nothing is sent when the player has no living data.
                    LivingData.get(minecraft.player).ifPresent(data -> {
                        if (data.hasSelfInfusion(SelfInfusions.MORPHIC_FINGERS)) {
                            IsorropiaNetwork.sendToServer(new OpenFingersPacket());
                        }
                    });
                }
            }
        }
    }

    /**
     * Runs when key mappings are registered; without this the mapping is never bound, so Poller
     * never sees a click.
     */
    @EventBusSubscriber(modid = "isorropia", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class Register {
        private Register() {}

        @SubscribeEvent
        public static void onRegisterFingersKey(RegisterKeyMappingsEvent event) {
            event.register(FINGERS);
        }
    }
}
