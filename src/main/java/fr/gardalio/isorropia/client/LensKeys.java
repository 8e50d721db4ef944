/*
 * Defines one key mapping and two nested subscribers that share it: Register adds the mapping on
 * the mod bus at startup, and Poller reads its held state after every client tick on the game bus.
 * Opening is gated on LensWheel.isOpen, so holding the key opens the wheel at most once, and a
 * key-opened wheel closes on the first polled tick with the key up.
 */
package fr.gardalio.isorropia.client;

import com.mojang.blaze3d.platform.InputConstants;

import fr.gardalio.isorropia.client.hud.LensWheel;
import fr.gardalio.isorropia.common.lenses.Lens;
import fr.gardalio.isorropia.common.lenses.LensManager;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EquipmentSlot;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

/**
 * The goggle-lens key. Polled each client tick: while held with goggles worn it opens the lens wheel, and releasing
 * it closes a wheel it opened.
 */
public final class LensKeys {

    public static final String CATEGORY = KeyMapping.CATEGORY_MISC;

    /**
     * Default key J, active only in game contexts, listed under the miscellaneous category.
     */
    public static final KeyMapping LENS = new KeyMapping("key.isorropia.lens", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, InputConstants.KEY_J, CATEGORY);

    private LensKeys() {
    }

    @EventBusSubscriber(modid = "isorropia", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class Register {

        private Register() {
        }

        @SubscribeEvent
        public static void onRegisterLensKey(RegisterKeyMappingsEvent event) {
            event.register(LENS);
        }
    }

    @EventBusSubscriber(modid = "isorropia", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
    public static final class Poller {

        private Poller() {
        }

        @SubscribeEvent
        public static void onLensKeyTick(ClientTickEvent.Post event) {
            Minecraft mc = Minecraft.getInstance();
            // Nothing changes while a screen is open, so a wheel left open stays open until the
            // key is polled again outside a screen.
            if (mc.player == null || mc.screen != null) {
                return;
            }
            // A wheel opened any other way is left open when the key is up.
            if (!LENS.isDown()) {
                if (LensWheel.isOpen() && LensWheel.openedByKey()) {
                    LensWheel.close();
                }
            } else if (!LensWheel.isOpen()
                    && LensManager.isGoggles(mc.player.getItemBySlot(EquipmentSlot.HEAD))) {
                // The left lens starts the cycle
                LensWheel.open(Lens.Slot.LEFT, mc.player.isShiftKeyDown(), true);
            }
        }
    }
}
