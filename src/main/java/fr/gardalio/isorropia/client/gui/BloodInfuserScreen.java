/*
 * Draws the blood infuser panel and turns clicks into menu button ids that the server-side menu
 * handles. The dial, mode and brew are read each frame from the block entity at the menu's
 * position, while the palette lists the player's known aspects sorted by
 * BloodInfuserMenu.knownSorted, sixteen per page. cell() maps mouse positions to grid slots for
 * both the dial and the palette, and dialAt and paletteAt share it with the drawing code, so
 * drawing, tooltips and clicks agree on which aspect sits where. Only the page index lives on the
 * screen.
 */
package fr.gardalio.isorropia.client.gui;

import dev.tc4port.thaumcraft.api.aspect.AspectApi;
import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.api.client.ThaumcraftClientRenderApi;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.common.menu.BloodInfuserMenu;
import fr.gardalio.isorropia.common.tiles.TileBloodInfuser;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Inventory;

/**
 * The blood infuser's screen: the syringe slot and output grid of the menu,
 * the dial of selected aspects (click one to take it out), a palette of the
 * player's known aspects (click one to dial it), the three mode buttons, and
 * the brew's colour and effects read from the tile.
 */
public class BloodInfuserScreen extends AbstractContainerScreen<BloodInfuserMenu> {
    private static final ResourceLocation TEXTURE = Isorropia.id("textures/gui/blood_infuser.png");
    /** Button ids 0..2 are the modes, in this order. */
    private static final String[] MODES = {"off", "pulse", "continuous"};
    /**
     * Dial: four columns of 17 px cells from (36, 17) inside the panel; entry i sits at column i %
     * 4, row i / 4.
     */
    private static final int DIAL_X = 36;
    private static final int DIAL_Y = 17;
    private static final int DIAL_COLUMNS = 4;
    private static final int DIAL_CELL = 17;
    /**
     * Palette: eight columns of 18 px cells from (8, 76), two rows, so PER_PAGE is 16.
     */
    private static final int PALETTE_X = 8;
    private static final int PALETTE_Y = 76;
    private static final int PALETTE_COLUMNS = 8;
    private static final int PALETTE_CELL = 18;
    private static final int PER_PAGE = PALETTE_COLUMNS * 2;

    /**
     * Kept so renderBg can grey out the running mode each frame.
     */
    private final Button[] modes = new Button[MODES.length];
    /**
     * Current palette page, counted from 0; renderBg clamps it to lastPage as the known list
     * changes.
     */
    private int page;

    public BloodInfuserScreen(BloodInfuserMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Tall enough for the player inventory the menu places at y 137 and 195.
        this.imageHeight = 219;
        // 219 - 94 = 125, just above the inventory rows.
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    protected void init() {
        super.init();
        // Three 30x12 buttons at x 8, 40 and 72, y 59; index i is also the button id sent.
        for (int i = 0; i < MODES.length; i++) {
            final int mode = i;
            modes[i] = addRenderableWidget(Button.builder(Component.translatable("isorropia.blood_infuser.mode." + MODES[i]),
                    button -> click(mode)).bounds(leftPos + 8 + i * 32, topPos + 59, 30, 12).build());
        }
        // The page arrows stop at 0 and at lastPage, so they never move page out of range.
        addRenderableWidget(Button.builder(Component.literal("<"), button -> page = Math.max(0, page - 1))
                .bounds(leftPos + 152, topPos + PALETTE_Y, 16, 16).build());
        addRenderableWidget(Button.builder(Component.literal(">"), button -> page = Math.min(lastPage(), page + 1))
                .bounds(leftPos + 152, topPos + PALETTE_Y + PALETTE_CELL, 16, 16).build());
    }

    /** The client menu holds no tile, so the dial, mode and brew are read from the synced tile at the menu's position. */
    @Nullable
    private TileBloodInfuser tile() {
        // Null when the level holds no infuser there; the tile-driven parts are then not drawn and
        // the dial gives no hover or click.
        return minecraft.level.getBlockEntity(menu.pos()) instanceof TileBloodInfuser tile ? tile : null;
    }

    private List<AspectId> known() {
        return BloodInfuserMenu.knownSorted(minecraft.player);
    }

    private int lastPage() {
        // Example: 17 known aspects give (17 - 1) / 16 = 1, pages 0 and 1; 16 give 0; none give (0
        // - 1) / 16 = 0, since Java integer division truncates toward zero.
        return Math.max(0, (known().size() - 1) / PER_PAGE);
    }

    private void click(int id) {
        // The id goes to the server-side menu; the screen changes no state locally.
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(TEXTURE, leftPos, topPos, imageWidth, imageHeight, 0, 0, imageWidth, imageHeight, 256, 256);
        TileBloodInfuser tile = tile();
        if (tile != null) {
            // The running mode's button is greyed out.
            for (int i = 0; i < modes.length; i++) {
                modes[i].active = tile.getMode() != i;
            }
            // Copied into a list in the map's iteration order; dialAt does the same, so cell i
            // here is the aspect a click on cell i hits.
            List<AspectId> dialled = new ArrayList<>(tile.dialled().keySet());
            for (int i = 0; i < dialled.size(); i++) {
                // Example: i = 5 gives column 1, row 1, so the icon sits at (53, 34) within the
                // panel.
                int x = leftPos + DIAL_X + i % DIAL_COLUMNS * DIAL_CELL;
                int y = topPos + DIAL_Y + i / DIAL_COLUMNS * DIAL_CELL;
                ThaumcraftClientRenderApi.drawAspect(graphics, dialled.get(i), x, y, 1F);
                String count = String.valueOf(tile.dialled().get(dialled.get(i)));
                graphics.drawString(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFF, true);
            }
            // A 3 px strip under the dial in the brew's mix colour; OR-ing 0xFF000000 forces full
            // alpha onto the RGB value.
            graphics.fill(leftPos + DIAL_X, topPos + 53, leftPos + DIAL_X + DIAL_COLUMNS * DIAL_CELL, topPos + 56,
                    0xFF000000 | tile.mixColour());
            // The brew's effects are listed beside the panel, each in its effect's colour.
            int y = topPos + 8;
            for (MobEffectInstance effect : tile.getCurrentEffects()) {
                // Amplifier 0 shows the bare name; amplifier 1 adds " 2".
                String line = effect.getEffect().value().getDisplayName().getString()
                        + (effect.getAmplifier() > 0 ? " " + (effect.getAmplifier() + 1) : "");
                graphics.drawString(font, line, leftPos + imageWidth + 4, y, 0xFF000000 | effect.getEffect().value().getColor(), true);
                y += 10;
            }
        }
        List<AspectId> known = known();
        // Clamped every frame because the known list can shrink while the screen is open.
        page = Math.min(page, lastPage());
        // Stops after 16 entries or at the end of the list; page 1 of 20 known aspects draws
        // entries 16 to 19.
        for (int i = 0; i < PER_PAGE && page * PER_PAGE + i < known.size(); i++) {
            ThaumcraftClientRenderApi.drawAspect(graphics, known.get(page * PER_PAGE + i),
                    leftPos + PALETTE_X + i % PALETTE_COLUMNS * PALETTE_CELL,
                    topPos + PALETTE_Y + i / PALETTE_COLUMNS * PALETTE_CELL, 1F);
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        AspectId hovered = dialAt(mouseX, mouseY);
        int index = paletteAt(mouseX, mouseY);
        // The dial is checked first; a palette entry is used only when no dial cell is hovered.
        if (hovered == null && index >= 0) {
            hovered = known().get(index);
        }
        if (hovered != null) {
            graphics.renderTooltip(font, AspectApi.tooltipName(hovered), mouseX, mouseY);
        }
    }

    /** The dialled aspect under the mouse, or null. */
    @Nullable
    private AspectId dialAt(double mouseX, double mouseY) {
        TileBloodInfuser tile = tile();
        // The dial's hit area is two rows of four, cells 0 to 7.
        int cell = cell(mouseX - leftPos - DIAL_X, mouseY - topPos - DIAL_Y, DIAL_CELL, DIAL_COLUMNS, 2);
        if (tile == null || cell < 0) {
            return null;
        }
        List<AspectId> dialled = new ArrayList<>(tile.dialled().keySet());
        // An empty cell past the last dialled aspect gives null.
        return cell < dialled.size() ? dialled.get(cell) : null;
    }

    /** The index into the known aspects of the palette entry under the mouse, or -1. */
    private int paletteAt(double mouseX, double mouseY) {
        int cell = cell(mouseX - leftPos - PALETTE_X, mouseY - topPos - PALETTE_Y, PALETTE_CELL, PALETTE_COLUMNS, 2);
        // Returns the index into the whole known list, so page 1, cell 3 is index 19.
        return cell >= 0 && page * PER_PAGE + cell < known().size() ? page * PER_PAGE + cell : -1;
    }

    /** The cell of a grid at local (x, y), counted row by row, or -1 outside the grid or on an icon's gap. */
    private static int cell(double x, double y, int size, int columns, int rows) {
        int column = (int) Math.floor(x / size);
        int row = (int) Math.floor(y / size);
        // Icons are 16 px, so each cell's remaining pixels are a gap. With 18 px cells, x = 20 is
        // column 1 at 2 px in, a hit; x = 35 is column 1 at 17 px in, a gap, so -1. Negative
        // coordinates floor to a negative column and are rejected too.
        if (column < 0 || row < 0 || column >= columns || row >= rows || x - column * size >= 16 || y - row * size >= 16) {
            return -1;
        }
        return row * columns + column;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Ids follow BloodInfuserMenu.clickMenuButton: 3+i takes out known aspect i, -1-j dials
        // known aspect j.
        AspectId dialled = dialAt(mouseX, mouseY);
        if (dialled != null && known().contains(dialled)) {
            // Removal ids are 3 plus the aspect's index in the known list, so index 2 sends 5; a
            // dialled aspect missing from the known list is not sent and the click falls through.
            click(3 + known().indexOf(dialled));
            return true;
        }
        int index = paletteAt(mouseX, mouseY);
        if (index >= 0) {
            // Palette ids are negative, -1 for index 0 and -5 for index 4, so they never collide
            // with modes 0 to 2 or removal ids from 3 up.
            click(-1 - index);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
