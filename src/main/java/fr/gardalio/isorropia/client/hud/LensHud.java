/*
 * Draws the goggle overlays on the in-game HUD. render leaves at once unless a player and level
 * exist and the head slot holds goggles, then draws one panel per fitted lens. With the Ordo lens
 * in either socket, scholar shows the name and aspect icons of the living entity LensClientState
 * reports, or else of the item lying on, or the block under, the crosshair. With the Envy lens,
 * envy draws a small bar in the bottom-right corner, filled by the looked-at creature's envy. Both
 * panels can appear in the same frame.
 */
package fr.gardalio.isorropia.client.hud;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.tc4port.thaumcraft.api.aspect.AspectAmounts;
import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.api.aspect.AspectQueryApi;
import dev.tc4port.thaumcraft.api.client.ThaumcraftClientRenderApi;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.client.LensClientState;
import fr.gardalio.isorropia.common.capabilities.LivingData;
import fr.gardalio.isorropia.common.lenses.EnvyLens;
import fr.gardalio.isorropia.common.lenses.Lens;
import fr.gardalio.isorropia.common.lenses.LensManager;
import fr.gardalio.isorropia.common.lenses.Lenses;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

public final class LensHud {
    private static final ResourceLocation ENVY_BAR = Isorropia.id("textures/aspects/invidia_hud.png");
    /**
     * RGB parts of the filled bar's tint, each in 0..1 as setColor takes them.
     */
    private static final float ENVY_GREEN_R = 0x00 / 255f, ENVY_GREEN_G = 0xBA / 255f, ENVY_GREEN_B = 0x00 / 255f;
    private static final int NAME_COLOUR = 0xF0EE96;
    private static final int AMOUNT_COLOUR = 0xFFFFFF;

    private LensHud() {}

    public static void render(GuiGraphics graphics, float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;
        ItemStack helmet = mc.player.getItemBySlot(EquipmentSlot.HEAD);
        if (!LensManager.isGoggles(helmet)) return;
        if (fitted(helmet, Lenses.ORDO)) scholar(graphics, mc);
        if (fitted(helmet, Lenses.ENVY)) envy(graphics, mc, EnvyLens.lookedAt(mc.player));
    }

    /**
     * True when the lens sits in either socket; the read result is compared by reference with the
     * registered Lens instance.
     */
    private static boolean fitted(ItemStack goggles, Lens lens) {
        return Lens.read(goggles, Lens.Slot.LEFT) == lens || Lens.read(goggles, Lens.Slot.RIGHT) == lens;
    }

    private static void scholar(GuiGraphics graphics, Minecraft mc) {
        int x = graphics.guiWidth() / 2;
        int y = graphics.guiHeight() / 2;
        // An entity target takes priority over the block under the crosshair; when neither applies
        // nothing is drawn.
        if (LensClientState.scholarTarget() instanceof LivingEntity living) {
            drawAspects(graphics, mc, AspectQueryApi.entity(living), x, y);
        } else if (mc.hitResult instanceof BlockHitResult hit) {
            ItemEntity item = firstItemAbove(mc, hit.getBlockPos());
            Component name;
            AspectAmounts aspects;
            if (item != null) {
                name = item.getItem().getHoverName();
                aspects = AspectQueryApi.item(item.getItem());
            } else {
                BlockState state = mc.level.getBlockState(hit.getBlockPos());
                name = state.getBlock().getName();
                // The block's aspects are looked up from an item stack of the block together with
                // its placed state.
                aspects = AspectQueryApi.placedBlock(new ItemStack(state.getBlock()), state);
            }
            // The name sits 35 pixels below the crosshair and the icons 20 above it.
            graphics.drawCenteredString(mc.font, name, x, y + 35, NAME_COLOUR);
            drawAspects(graphics, mc, aspects, x, y);
        }
    }

    private static ItemEntity firstItemAbove(Minecraft mc, BlockPos pos) {
        // The box covers exactly the one block space above the hit block, so an item resting on
        // top is found; with several, whichever the level lists first is used, and null when none.
        List<ItemEntity> items = mc.level.getEntitiesOfClass(ItemEntity.class, new AABB(pos.above()));
        return items.isEmpty() ? null : items.get(0);
    }

    private static void drawAspects(GuiGraphics graphics, Minecraft mc, AspectAmounts aspects, int x, int y) {
        List<Map.Entry<AspectId, Integer>> entries = new ArrayList<>(aspects.amounts().entrySet());
        if (entries.isEmpty()) return;
        // Icons go in rows of up to five, 18 pixels apart, and each row is centred on x by
        // shifting left 9 pixels per icon it holds: with 7 aspects row 0 starts at x-44 and row 1,
        // holding two, at x-17.
        int perRow = Math.min(5, entries.size());
        for (int i = 0; i < entries.size(); i++) {
            int row = i / perRow;
            int column = i % perRow;
            int drawX = x - Math.min(perRow, entries.size() - row * perRow) * 9 + column * 18 + 1;
            int drawY = y - 20 + row * 18;
            ThaumcraftClientRenderApi.drawAspect(graphics, entries.get(i).getKey(), drawX, drawY, 1f);
            String amount = Integer.toString(entries.get(i).getValue());
            PoseStack pose = graphics.pose();
            pose.pushPose();
            // The count is drawn at half size and right-aligned by starting at minus its width, so
            // its right edge lands at drawX+15, 11 pixels below the icon's top; push and pop keep
            // the scaling from leaking into later draws.
            pose.translate(drawX + 15, drawY + 11, 1);
            pose.scale(0.5f, 0.5f, 1f);
            graphics.drawString(mc.font, amount, -mc.font.width(amount), 0, AMOUNT_COLOUR, true);
            pose.popPose();
        }
    }

    private static void envy(GuiGraphics graphics, Minecraft mc, Entity looked) {
        if (!(looked instanceof LivingEntity living)) return;
        LivingData data = LivingData.get(living).orElse(null);
        // Creatures with no LivingData, or already looted, get no bar.
        if (data == null || data.hasLooted()) return;
        // Envy is divided by max health (at least 1, so zero health cannot divide by zero) and
        // multiplied by 5.15: 10 envy on a 20-health mob gives 2.575. Values outside (0, 100] hide
        // the bar.
        float percent = data.getEnvy() / Math.max(1, living.getMaxHealth()) * 5.15f;
        if (percent <= 0 || percent > 100) return;
        int x = graphics.guiWidth() - 16;
        int y = graphics.guiHeight() - 16;
        graphics.setColor(1, 1, 1, 0.5f);
        // The whole 32x16 texture is drawn shrunk to 16x8 at half alpha as the empty bar.
        graphics.blit(ENVY_BAR, x, y, 16, 8, 0, 0, 32, 16, 32, 16);
        // The fill grows up from the bottom: at 50 percent, height is 4, it starts at y+4 and
        // samples the lower half of the texture (v from 8, 8 texels tall). The int casts truncate,
        // so below 12.5 percent the fill is 0 pixels tall.
        float height = percent * 8 / 100f;
        float start = 1 - percent / 100f;
        graphics.setColor(ENVY_GREEN_R, ENVY_GREEN_G, ENVY_GREEN_B, 1);
        graphics.blit(ENVY_BAR, x, (int) (y + 8 - height), 16, (int) height, 0, start * 16, 32, (int) ((1 - start) * 16), 32, 16);
        // Reset the tint so later HUD drawing is not coloured.
        graphics.setColor(1, 1, 1, 1);
    }
}
