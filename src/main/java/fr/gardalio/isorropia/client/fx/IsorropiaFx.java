/*
 * Turns a received effect packet into client visuals by switching on its kind, and hands each case
 * to the Thaumcraft effects API or to a local helper. Packets that arrive with no client level
 * loaded are dropped.
 */
package fr.gardalio.isorropia.client.fx;

import dev.tc4port.thaumcraft.api.client.ThaumcraftClientEffectsApi;

import fr.gardalio.isorropia.common.network.ClientFxPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

public final class IsorropiaFx
{
    private IsorropiaFx() {}

    public static void play(ClientFxPacket fx)
    {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return;

        switch (fx.kind())
        {
            case RUNE -> runes(level, fx);
            case ARC -> ThaumcraftClientEffectsApi.spawnFocusLightning(level,
                    fx.from(), fx.to());
            case ITEM_FLIGHT -> ThaumcraftClientEffectsApi.spawnDestinationWisp(
                    level, fx.from(), fx.to(), 0.35F, 0, true, 0.0F);
            case FLUX_BURST -> fluxBurst(level, fx);
            case BURST -> ThaumcraftClientEffectsApi.spawnBurst(level, fx.from(),
                    fx.strength());
            // Kinds not listed here show nothing.
            default -> {}
        }
    }

    private static void runes(ClientLevel level, ClientFxPacket fx)
    {
        float r = fx.red();
        float g = fx.green();
        float b = fx.blue();

        // One rune per count, so a count of zero spawns none.
        for (int i = 0; i < fx.count(); i++)
        {
            // Each channel is jittered independently by +/-20%.
            float red = r * (0.8F + level.random.nextFloat() * 0.4F);
            float green = g * (0.8F + level.random.nextFloat() * 0.4F);
            float blue = b * (0.8F + level.random.nextFloat() * 0.4F);

            ThaumcraftClientEffectsApi.spawnBlockRune(
                    level,
                    fx.from(),
                    red,
                    green,
                    blue,
                    1,
                    -0.03F
                                                     );
        }
    }

    private static void fluxBurst(ClientLevel level, ClientFxPacket fx)
    {
        // Only the packet's from position is used; its colour and strength are ignored here.
        VatFx.fluxExplosion(level, fx.from().x, fx.from().y, fx.from().z);
    }

    /**
     * Called directly with client positions rather than through a packet.
     */
    public static void arc(ClientLevel level, Vec3 from, Vec3 to)
    {
        ThaumcraftClientEffectsApi.spawnShockLightning(level, from, to);
    }
}
