// Stand-in for Minecraft's Font: 6 pixels a character.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

public class Font {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/font/ascii.png");
    public final int lineHeight = 9;

    public int width(String text) { return text.length() * 6; }

    public int width(FormattedText text) { return width(text.getString()); }

    /**
     * The shadow and background arguments are ignored here, while Minecraft's Font draws a shadow
     * copy and a background quad.
     */
    public int drawInBatch(String text, float x, float y, int color, boolean shadow, Matrix4f pose, MultiBufferSource buffers,
                           DisplayMode mode, int background, int light) {
        int argb = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        VertexConsumer vc = buffers.getBuffer(mode == DisplayMode.SEE_THROUGH ? RenderType.textSeeThrough(TEXTURE) : RenderType.text(TEXTURE));
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == ' ') continue;
            for (int c = 0; c < 4; c++) {
                vc.addVertex(pose, x + i * 6 + (c / 2) * 5, y + (c == 1 || c == 2 ? 8 : 0), 0).setColor(argb).setUv(c / 2, c == 1 || c == 2 ? 1 : 0).setLight(light);
            }
        }
        return (int) x + width(text);
    }

    public enum DisplayMode { NORMAL, SEE_THROUGH }
}
