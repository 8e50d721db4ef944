// Stand-in for Minecraft's GuiGraphics: records blits, fills, strings and items.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

public class GuiGraphics {
    public final List<Drawn> blits = new ArrayList<>();
    public final List<Drawn> fills = new ArrayList<>();
    public final List<Drawn> texts = new ArrayList<>();
    public final List<Drawn> items = new ArrayList<>();
    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource buffers;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource buffers) {
        this.minecraft = minecraft;
        this.buffers = buffers;
    }

    public int guiWidth() { return minecraft.getWindow().getGuiScaledWidth(); }

    public int guiHeight() { return minecraft.getWindow().getGuiScaledHeight(); }

    public PoseStack pose() { return pose; }

    public void flush() { buffers.endBatch(); }

    public void setColor(float r, float g, float b, float a) { RenderSystem.setShaderColor(r, g, b, a); }

    private Drawn add(List<Drawn> to, Object what, int x, int y, int width, int height, int color) {
        Vector3f p = pose.last().pose().transformPosition(x, y, 0, new Vector3f());
        Vector3f q = pose.last().pose().transformPosition(x + width, y + height, 0, new Vector3f());
        Drawn d = new Drawn(what, p.x, p.y, q.x - p.x, q.y - p.y, color);
        to.add(d);
        return d;
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int texWidth, int texHeight) {
        float[] c = RenderSystem.getShaderColor();
        add(blits, texture, x, y, width, height, (int) (c[3] * 255) << 24 | (int) (c[0] * 255) << 16 | (int) (c[1] * 255) << 8 | (int) (c[2] * 255));
    }

    /**
     * Reversed corners give a negative width or height here, while Minecraft's fill swaps them
     * first.
     */
    public void fill(int x1, int y1, int x2, int y2, int argb) { add(fills, null, x1, y1, x2 - x1, y2 - y1, argb); }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        add(texts, text, x, y, font.width(text), font.lineHeight, color);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) { return drawString(font, text.getString(), x, y, color, shadow); }

    public void drawCenteredString(Font font, String text, int x, int y, int color) { drawString(font, text, x - font.width(text) / 2, y, color, true); }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) { drawCenteredString(font, text.getString(), x, y, color); }

    /**
     * Only the text is recorded, with no background box and no shifting to keep it on screen as
     * Minecraft's tooltips do.
     */
    public void renderTooltip(Font font, Component text, int x, int y) { drawString(font, text, x + 12, y - 12, 0xFFFFFF, true); }

    /**
     * Records a copy of the stack and its box instead of rendering the item model as Minecraft
     * does.
     */
    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) add(items, stack.copy(), x, y, 16, 16, -1);
    }

    // One drawn thing: the texture, text (String) or ItemStack, its screen box and colour.
    public record Drawn(Object what, float x, float y, float width, float height, int color) { }
}
