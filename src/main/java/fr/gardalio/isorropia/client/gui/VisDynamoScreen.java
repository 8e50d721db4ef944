/*
 * Draws the vis dynamo's lever panel and turns lever clicks into menu button ids. Each frame
 * renderBg asks the menu whether each channel in VisDynamoMenu.BUTTONS is enabled and picks the up
 * or down lever sprite and the aspect's brightness from that. mouseClicked maps the mouse to a
 * lever with the same geometry, so an array index is both the drawn position and the id sent to
 * the server.
 */
package fr.gardalio.isorropia.client.gui;

import dev.tc4port.thaumcraft.api.aspect.VisChannel;
import dev.tc4port.thaumcraft.api.client.ThaumcraftClientRenderApi;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.common.menu.VisDynamoMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * The vis dynamo's screen: one lever per primal channel, thrown up while
 * the dynamo supplies that channel, with the channel's aspect under it.
 * Clicking a lever sends its index as the menu button id.
 */
public class VisDynamoScreen extends AbstractContainerScreen<VisDynamoMenu> {
    private static final ResourceLocation TEXTURE = Isorropia.id("textures/gui/vis_dynamo.png");
    /**
     * Lever i sits at x 20 + 24i, y 20, and is 16x24 px, leaving 8 px between levers.
     */
    private static final int LEVER_X = 20;
    private static final int LEVER_Y = 20;
    private static final int LEVER_WIDTH = 16;
    private static final int LEVER_HEIGHT = 24;
    private static final int LEVER_SPACING = 24;
    /** The lever sprites sit right of the 176-wide panel in the texture: down, then up. */
    private static final int LEVER_U = 176;

    public VisDynamoScreen(VisDynamoMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The menu has no item slots, so the panel holds only the levers.
        this.imageHeight = 72;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(TEXTURE, leftPos, topPos, imageWidth, imageHeight, 0, 0, imageWidth, imageHeight, 256, 256);
        // Array order fixes both position and button id; reordering BUTTONS changes which id each
        // lever sends.
        for (int i = 0; i < VisDynamoMenu.BUTTONS.length; i++) {
            VisChannel channel = VisDynamoMenu.BUTTONS[i];
            boolean enabled = menu.enabled(channel);
            int x = leftPos + LEVER_X + i * LEVER_SPACING;
            // Sprite u is 176 for down and 192 for up; lever 2, for example, is drawn at x 68 in
            // the panel.
            graphics.blit(TEXTURE, x, topPos + LEVER_Y, LEVER_WIDTH, LEVER_HEIGHT,
                    LEVER_U + (enabled ? LEVER_WIDTH : 0), 0, LEVER_WIDTH, LEVER_HEIGHT, 256, 256);
            // A switched-off channel's aspect is dimmed.
            ThaumcraftClientRenderApi.drawAspect(graphics, channel.aspect(), x, topPos + LEVER_Y + LEVER_HEIGHT + 4,
                    enabled ? 1F : 0.4F);
        }
    }

    /**
     * Draws the title at its default position in dark grey without a shadow.
     */
    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // No player inventory here, so only the title is drawn.
        graphics.drawString(font, title, titleLabelX, titleLabelY, 0x404040, false);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (int i = 0; i < VisDynamoMenu.BUTTONS.length; i++) {
            // Mouse position relative to lever i's top-left corner; only the lever sprite is
            // clickable, not the aspect below it.
            double x = mouseX - leftPos - LEVER_X - i * LEVER_SPACING;
            double y = mouseY - topPos - LEVER_Y;
            if (x >= 0 && x < LEVER_WIDTH && y >= 0 && y < LEVER_HEIGHT) {
                // The server toggles the channel; the new state comes back through the menu's
                // data slot.
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, i);
                return true;
            }
        }
        // Clicks off the levers go to the default container handling.
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
