/*
 * Drawing helpers for the vat pages. They build a page background from sprites of the Thaumcraft
 * research book overlay texture, blit a sprite and then reset colour and blend state, and draw
 * text centred and shrunk to a maximum width. They also do integer layout for a row of aspect
 * icons and draw the research line with its hover tooltip. The helpers keep no state: callers pass
 * the page width and row positions. drawResearch and addResearchTooltip must get the same y and
 * width so the hover box lines up with the drawn line.
 */
package fr.gardalio.isorropia.client.compat.jei;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.tc4port.thaumcraft.api.research.ResearchApi;
import dev.tc4port.thaumcraft.api.research.ResearchKey;

import javax.annotation.Nullable;

import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.drawable.IDrawable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

final class VatJeiRender {
    /** Size of one aspect icon. */
    static final int ASPECT_SIZE = 16;
    /** Preferred spacing between aspect icons. */
    static final int ASPECT_STEP = 20;

    /** The altar art from the research book overlay, scaled up onto the page. */
    static final BookSprite ALTAR = bookSpriteScaled(8, 12, 200, 77, 60, 44, 90, 66);

    /**
     * Source texture for every sprite, read in a 256 by 256 pixel space. ALTAR's 60 by 44 region
     * at (200, 77) is stretched to 90 by 66 at page offset (8, 12), a 1.5 times scale on both
     * axes.
     */
    private static final ResourceLocation BOOK_OVERLAY = ResourceLocation.fromNamespaceAndPath("thaumcraft",
            "textures/gui/gui_researchbook_overlay.png");

    /** Side length of the book overlay texture. */
    private static final int BOOK_TEXTURE = 256;

    private VatJeiRender() {
    }

    /**
     * Returns a fixed-size drawable that paints the sprites in argument order, so later sprites
     * land on top. Each sprite is offset from the position JEI passes in.
     */
    static IDrawable bookBackground(int width, int height, BookSprite... sprites) {
        return new IDrawable() {
            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public void draw(GuiGraphics graphics, int x, int y) {
                for (BookSprite sprite : sprites) {
                    blit(graphics, x + sprite.x(), y + sprite.y(), sprite);
                }
            }
        };
    }

    /**
     * A fully opaque sprite drawn from its source rectangle into a destination
     * rectangle of the given size.
     */
    static BookSprite bookSpriteScaled(int x, int y, int u, int v, int width, int height, int destinationWidth, int destinationHeight) {
        // Alpha 1 keeps the sprite opaque. The destination size may differ from the source size,
        // which scales the art.
        return new BookSprite(x, y, u, v, width, height, destinationWidth, destinationHeight, 1.0F);
    }

    static void blit(GuiGraphics graphics, int x, int y, BookSprite sprite) {
        // The first flush keeps queued drawing from picking up the colour and blend set here. The
        // second flush pushes this sprite out before the colour is reset to opaque white and
        // blending is turned off.
        graphics.flush();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        graphics.setColor(1.0F, 1.0F, 1.0F, sprite.alpha());
        graphics.blit(BOOK_OVERLAY, x, y, sprite.destWidth(), sprite.destHeight(),
                sprite.u(), sprite.v(), sprite.width(), sprite.height(), BOOK_TEXTURE, BOOK_TEXTURE);
        graphics.flush();
        graphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        // Restore the default blend state.
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /**
     * Draws the text at unit scale, shrinking it only when it would be wider
     * than maxWidth.
     */
    static void drawCenteredFittedString(GuiGraphics graphics, Component text, int centreX, int y, int color, int maxWidth) {
        Font font = Minecraft.getInstance().font;
        int width = font.width(text);
        float scale = width <= maxWidth ? 1.0F : maxWidth / (float) width;
        graphics.pose().pushPose();
        graphics.pose().translate(centreX, y, 0.0F);
        graphics.pose().scale(scale, scale, 1.0F);
        graphics.drawString(font, text, -width / 2, 0, color, false);
        graphics.pose().popPose();
    }

    static int centeredAspectX(int pageWidth, int count, int step) {
        // With no icons the page centre is returned.
        if (count <= 0) {
            return pageWidth / 2;
        }
        int lineWidth = ASPECT_SIZE + (count - 1) * step;
        // A row spans one icon plus count - 1 steps, and a row wider than the page is clamped to
        // start at 0. Three icons at step 20 span 56, which gives 42 on a 140 page.
        return Math.max(0, (pageWidth - lineWidth) / 2);
    }

    /**
     * The preferred step, reduced when needed so that count icons fit in the
     * page width.
     */
    static int fittedAspectStep(int pageWidth, int count, int preferredStep) {
        if (count < 2) {
            return preferredStep;
        }
        // Fewer than two icons need no gap. Otherwise the width left after one icon is shared
        // among the gaps by integer division: 8 icons on 140 give 124 / 7 = 17, and 20 icons give
        // a step of 6, so the icons overlap.
        return Math.min(preferredStep, Math.max(0, pageWidth - ASPECT_SIZE) / (count - 1));
    }

    static void drawResearch(GuiGraphics graphics, @Nullable ResearchKey research, int pageWidth, int y) {
        if (research == null) {
            return;
        }
        // The name is fitted four pixels narrower than the page.
        drawCenteredFittedString(graphics, Component.translatable(research.nameTranslationKey()), pageWidth / 2, y, 0x777777, pageWidth - 4);
    }

    static void addResearchTooltip(ITooltipBuilder tooltip, @Nullable ResearchKey research, int pageWidth, int y, double mouseX, double mouseY) {
        // The hover box covers the full page width and 10 pixels from y, matching the line
        // drawResearch draws at the same y.
        if (research == null || !inside(mouseX, mouseY, 0, y, pageWidth, 10)) {
            return;
        }
        tooltip.add(Component.translatable("jei.thaumcraft.required_research").withStyle(ChatFormatting.GOLD));
        Component name = Component.translatable(research.nameTranslationKey());
        LocalPlayer player = Minecraft.getInstance().player;
        // Without a local player the completion state cannot be checked, so only the name is
        // listed.
        if (player == null) {
            tooltip.add(name);
            return;
        }
        // A completed research shows in green with the complete label; otherwise it shows in grey
        // with the incomplete label.
        boolean complete = ResearchApi.isComplete(player, research);
        tooltip.add(name.copy().append(" - ").append(Component.translatable(complete
                ? "jei.thaumcraft.research_complete"
                : "jei.thaumcraft.research_incomplete")).withStyle(complete ? ChatFormatting.GREEN : ChatFormatting.GRAY));
    }

    static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Half-open bounds: the left and top edges count as inside, the right and bottom edges do
        // not.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /**
     * x and y place the sprite relative to the drawable. u, v, width and height pick the texture
     * region, destWidth and destHeight give the drawn size, and alpha sets its opacity.
     */
    record BookSprite(int x, int y, int u, int v, int width, int height, int destWidth, int destHeight, float alpha) {
    }
}
