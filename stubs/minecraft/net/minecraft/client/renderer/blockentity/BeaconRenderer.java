// Stand-in for Minecraft's BeaconRenderer: the beam as two prisms.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public class BeaconRenderer {
    public static final ResourceLocation BEAM_LOCATION = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/beacon_beam.png");

    public static void renderBeaconBeam(PoseStack pose, MultiBufferSource buffers, ResourceLocation texture, float partial,
                                        float textureScale, long gameTime, int yOffset, int height, int color, float beamRadius, float glowRadius) {
        float v0 = -((gameTime % 40 + partial) / 40F) * textureScale, v1 = v0 + height * textureScale;
        // There is no spin over game time here, while Minecraft rotates the inner beam about its
        // axis as time passes.
        for (int glow = 0; glow < 2; glow++) {
            float r = glow == 0 ? beamRadius : glowRadius;
            int argb = glow == 0 ? color : color & 0xFFFFFF | 0x20000000;
            // Four sides round the square; on each, c 0/1 are the first corner (top, bottom), c 2/3 the next one.
            for (int i = 0; i < 16; i++) {
                int c = i % 4, corner = (i / 4 + c / 2) % 4;
                boolean top = c == 0 || c == 3;
                buffers.getBuffer(RenderType.beaconBeam(texture, glow == 1)).addVertex(pose.last(), 0.5F + (corner == 1 || corner == 2 ? r : -r), top ? yOffset + height : yOffset,
                        0.5F + (corner >= 2 ? r : -r)).setColor(argb).setUv(c < 2 ? 1 : 0, top ? v0 : v1).setLight(LightTexture.FULL_BRIGHT).setNormal(pose.last(), 0, 1, 0);
            }
        }
    }
}
