/*
 * Shows the morphic fingers' crafting menu by drawing one 192x233 panel texture and placing the
 * labels; the slots, their positions and the crafting itself all belong to MorphicFingersMenu.
 */
package fr.gardalio.isorropia.client.gui;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.common.menu.MorphicFingersMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * The morphic fingers' portable arcane table: the 3x3 grid, the six crystal
 * slots around it and the result, laid out by the menu; the screen only
 * draws the panel behind them. It has no buttons.
 */
public class MorphicFingersScreen extends AbstractContainerScreen<MorphicFingersMenu> {
    private static final ResourceLocation TEXTURE = Isorropia.id("textures/gui/morphic_fingers.png");

    public MorphicFingersScreen(MorphicFingersMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Wide and tall enough for the player inventory the menu places at x 16, y 151 and 209.
        this.imageWidth = 192;
        this.imageHeight = 233;
        // Raised so the title clears the top crystal slot at y 13.
        this.titleLabelY = 3;
        // Lined up with the inventory's left edge at x 16.
        this.inventoryLabelX = 16;
        // Sits just above the first inventory row at y 151.
        this.inventoryLabelY = 140;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Copies the top-left 192x233 region of the 256x256 sheet.
        graphics.blit(TEXTURE, leftPos, topPos, imageWidth, imageHeight, 0, 0, imageWidth, imageHeight, 256, 256);
    }
}
