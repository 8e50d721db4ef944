// Stand-in for tc4port's ThaumcraftClientEffectsApi: records each effect spawned.
package dev.tc4port.thaumcraft.api.client;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class ThaumcraftClientEffectsApi {
    public record Spawned(String kind, Vec3 from, Vec3 to, int rgb) {
    }

    public static final List<Spawned> SPAWNED = new ArrayList<>();
    // 0 = all particles, 1 = decreased, 2 = minimal
    public static int particleSetting;

    private static void add(String kind, Vec3 from, Vec3 to, int rgb) {
        SPAWNED.add(new Spawned(kind, from, to, rgb));
    }

    private static int rgb(float r, float g, float b) {
        return (int) (Math.min(1, r) * 255) << 16 | (int) (Math.min(1, g) * 255) << 8 | (int) (Math.min(1, b) * 255);
    }

    public static int qualityScaledParticleCount(int base) {
        return particleSetting == 0 ? base : particleSetting == 1 ? base / 2 : 0;
    }

    public static void spawnBeam(ClientLevel level, Vec3 start, Entity target, BeamSettings settings) {
        add("beam", start, target.position(), settings.color().value());
    }

    public static void spawnWispMote(ClientLevel level, Vec3 pos, float size, float r, float g, float b, boolean glow, float gravity) {
        add("wisp_mote", pos, pos, rgb(r, g, b));
    }

    public static void spawnFocusLightning(ClientLevel level, Vec3 from, Vec3 to) {
        add("focus_lightning", from, to, 0xFFFFFF);
    }

    public static void spawnDestinationWisp(ClientLevel level, Vec3 from, Vec3 to, float size, int color, boolean fade, float gravity) {
        add("destination_wisp", from, to, color);
    }

    public static void spawnBurst(ClientLevel level, Vec3 pos, float strength) {
        add("burst", pos, pos, 0xFFFFFF);
    }

    public static void spawnBlockRune(ClientLevel level, Vec3 pos, float r, float g, float b, int count, float motionY) {
        add("block_rune", pos, pos, rgb(r, g, b));
    }

    public static void spawnShockLightning(ClientLevel level, Vec3 from, Vec3 to) {
        add("shock_lightning", from, to, 0xFFFFFF);
    }

    public static void spawnEssentiaTrail(ClientLevel level, Vec3 from, Vec3 to, int age, int rgb, float scale) {
        add("essentia_trail", from, to, rgb);
    }
}
