// Stand-in for Mojang's RenderSystem: no GL, keeps the state set.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager.DestFactor;
import com.mojang.blaze3d.platform.GlStateManager.SourceFactor;
import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    public static boolean blend;
    public static boolean depthMask = true;
    public static SourceFactor srcFactor = SourceFactor.ONE;
    public static DestFactor dstFactor = DestFactor.ZERO;
    public static final ResourceLocation[] shaderTextures = new ResourceLocation[12];
    public static final float[] shaderColor = {1, 1, 1, 1};
    public static ShaderInstance shader;

    /**
     * These setters skip the render-thread check that Minecraft's RenderSystem makes before each
     * state change, so any thread can call them here.
     */
    public static void enableBlend() { blend = true; }

    public static void disableBlend() { blend = false; }

    public static void defaultBlendFunc() { blendFunc(SourceFactor.SRC_ALPHA, DestFactor.ONE_MINUS_SRC_ALPHA); }

    public static void blendFunc(SourceFactor src, DestFactor dst) {
        srcFactor = src;
        dstFactor = dst;
    }

    public static void depthMask(boolean mask) { depthMask = mask; }

    public static void setShaderTexture(int unit, ResourceLocation texture) { shaderTextures[unit] = texture; }

    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    public static float[] getShaderColor() { return shaderColor; }
}
