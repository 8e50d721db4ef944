/*
 * Radial picker for fitting or removing a goggle lens, kept as static state that open, render and
 * close share. open snapshots one slice per matching lens for each inventory slot and frees the
 * cursor. render, called each frame while open, grows the ring, recomputes the selection from the
 * cursor angle and draws it. close restores the cursor and sends the server either a removal for
 * the chosen socket or, when a slice is selected, a fitting request naming the inventory slot and
 * lens. Without a render between open and close nothing is selected, so only a removal can be
 * sent.
 */
package fr.gardalio.isorropia.client.hud;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import fr.gardalio.isorropia.common.items.ItemsIS;
import fr.gardalio.isorropia.common.lenses.Lens;
import fr.gardalio.isorropia.common.lenses.Lenses;
import fr.gardalio.isorropia.common.network.IsorropiaNetwork;
import fr.gardalio.isorropia.common.network.LensChangePacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

// the lens picker: a ring of the lenses found in the player's inventory
public final class LensWheel {
    /**
     * Distance of each slice centre from the screen centre, and side of its backing square, both
     * before the ring's scale is applied.
     */
    private static final int RADIUS = 48;
    private static final int SLICE_SIZE = 24;
    /**
     * The ring scale rises by this much per render call from 0 until capped at 1.3, which it
     * reaches on the ninth call.
     */
    private static final float GROWTH_STEP = 0.15f;
    private static final float MAX_SCALE = 1.3f;

    private static boolean open;
    private static boolean openedByKey;
    private static boolean removing;
    private static float scale;
    /**
     * Socket the eventual packet targets.
     */
    private static Lens.Slot slot = Lens.Slot.LEFT;
    private static List<Slice> slices = List.of();
    /**
     * Index into slices under the cursor, -1 for none.
     */
    private static int selected = -1;

    // set once the wheel has been rendered
    private static boolean hasDrawn;

    private LensWheel() {}

    public static boolean isOpen() {
        return open;
    }

    public static boolean openedByKey() {
        return openedByKey;
    }

    public static boolean hasDrawn() {
        return hasDrawn;
    }

    public static void open(Lens.Slot forSlot, boolean removeMode, boolean fromKey) {
        Minecraft mc = Minecraft.getInstance();
        // A second open while already open is ignored and keeps the first call's mode and slot.
        if (mc.player == null || open) return;
        open = true;
        openedByKey = fromKey;
        removing = removeMode;
        slot = forSlot;
        scale = 0;
        selected = -1;
        List<Slice> held = new ArrayList<>();
        for (int i = 0; i < mc.player.getInventory().getContainerSize(); i++) {
            ItemStack stack = mc.player.getInventory().getItem(i);
            // A stack matches a lens when the item ItemsIS gives for that lens is the same item,
            // so two matching stacks give two slices and an empty slot matches nothing.
            for (var lens : Lenses.all().values()) {
                ItemStack goggle = ItemsIS.forLens(lens.id()).orElse(ItemStack.EMPTY);
                if (!goggle.isEmpty() && goggle.is(stack.getItem()))
                    held.add(new Slice(lens.id(), i, lens.colour()));
            }
        }
        slices = List.copyOf(held);
        if (mc.mouseHandler.isMouseGrabbed()) mc.mouseHandler.releaseMouse();
    }

    public static void close() {
        Minecraft mc = Minecraft.getInstance();
        if (!open) return;
        open = false;
        // Toggles the grab rather than always grabbing: a cursor still grabbed is released
        // instead.
        if (mc.mouseHandler.isMouseGrabbed()) mc.mouseHandler.releaseMouse();
        else mc.mouseHandler.grabMouse();
        if (removing) {
            IsorropiaNetwork.sendToServer(LensChangePacket.removing(slot));
        } else if (selected >= 0 && selected < slices.size()) {
            Slice pick = slices.get(selected);
            IsorropiaNetwork.sendToServer(LensChangePacket.fitting(slot, pick.inventorySlot(), pick.lens()));
        }
    }

    public static void render(GuiGraphics graphics, float partialTicks) {
        scale = Math.min(MAX_SCALE, scale + GROWTH_STEP);

        Minecraft mc = Minecraft.getInstance();
        int centerX = graphics.guiWidth() / 2;
        int centerY = graphics.guiHeight() / 2;
        double mouseX = mc.mouseHandler.xpos();
        double mouseY = mc.mouseHandler.ypos();
        // The cursor comes in window pixels; scaling by GUI size over window size puts it in the
        // same units as the centre.
        int normalizedX = (int) (mouseX * graphics.guiWidth() / mc.getWindow().getScreenWidth());
        int normalizedY = (int) (mouseY * graphics.guiHeight() / mc.getWindow().getScreenHeight());
        double angle = Math.atan2(normalizedY - centerY, normalizedX - centerX);
        // atan2 is measured with y pointing down, so adding 90 makes straight up 0 and clockwise
        // positive, and adding 360 keeps the modulo positive; dividing by the slice width gives
        // the index. With 4 slices, a cursor straight right gives (0+450)%360/90 = 1, the slice
        // drawn at the right.
        selected = slices.isEmpty()
                ? -1
                : (int) Math.floor((Math.toDegrees(angle) + 360 + 90) % 360 / (360.0 / slices.size()));
        hasDrawn = true;

        PoseStack pose = graphics.pose();
        pose.pushPose();
        pose.translate(centerX, centerY, 0);
        pose.scale(scale, scale, 1);
        // At least one backing square is drawn, at the top, so an empty wheel still shows
        // something.
        for (int i = 0; i < Math.max(slices.size(), 1); i++) {
            double sliceAngle = Math.toRadians(i * (360.0 / Math.max(slices.size(), 1)) - 90);
            int x = (int) Math.round(Math.cos(sliceAngle) * RADIUS);
            int y = (int) Math.round(Math.sin(sliceAngle) * RADIUS);
            graphics.fill(x - SLICE_SIZE / 2, y - SLICE_SIZE / 2, x + SLICE_SIZE / 2, y + SLICE_SIZE / 2, 0x90100C18);
        }
        RenderSystem.enableBlend();
        for (int i = 0; i < slices.size(); i++) {
            double sliceAngle = Math.toRadians(i * (360.0 / slices.size()) - 90);
            int x = (int) Math.round(Math.cos(sliceAngle) * RADIUS);
            int y = (int) Math.round(Math.sin(sliceAngle) * RADIUS);
            ItemStack goggle = ItemsIS.forLens(slices.get(i).lens()).orElse(ItemStack.EMPTY);
            if (!goggle.isEmpty()) graphics.renderItem(goggle, x - 8, y - 8);
            if (i == selected) {
                graphics.fill(x - 10, y - 10,
                        x + 10, y + 10,
                        0x40000000 | slices.get(i).colour() & 0xFFFFFF);
            }
        }
        pose.popPose();

        // The prompt is drawn after popPose so it is not scaled, and it is red in remove mode.
        int prompt = removing ? 0xFF5555 : 0xFFFFFF;
        graphics.drawCenteredString(mc.font,
                Component.translatable(removing ? "isorropia.lens.remove" : "isorropia.lens.choose"),
                centerX, centerY - 4, prompt);
    }

    /**
     * inventorySlot is the index the fitting packet names; colour tints the highlight.
     */
    private record Slice(ResourceLocation lens, int inventorySlot, int colour) {}
}
