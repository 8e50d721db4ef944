/*
 * Stacked text readout of a vat's state, shown when the player wears goggles with no screen open
 * and the crosshair rests on a block whose block entity is a TileModifiedMatrix with a vat. Lines
 * run downward 10 pixels apart from 30 below centre. The stability band and stability gain always
 * appear; flux appears only when positive, celestial aura when either the current or the needed
 * amount is positive, and loss only when non-zero.
 */
package fr.gardalio.isorropia.client.hud;

import fr.gardalio.isorropia.common.lenses.LensManager;
import fr.gardalio.isorropia.common.tiles.TileModifiedMatrix;
import fr.gardalio.isorropia.common.tiles.TileVat;

import java.math.BigDecimal;
import java.math.RoundingMode;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public final class MatrixReadout {
    private static final int AURA_COLOUR = 0x7D8EA2;
    private static final int TOP_OFFSET = 30;

    private MatrixReadout() {}

    public static void render(GuiGraphics graphics) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null || mc.screen != null) return;
        if (!LensManager.isGoggles(mc.player.getItemBySlot(EquipmentSlot.HEAD))) return;
        // A missed ray is also a BlockHitResult, so the type check is what excludes it.
        if (!(mc.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) return;
        if (!(mc.level.getBlockEntity(hit.getBlockPos()) instanceof TileModifiedMatrix matrix)) return;
        TileVat vat = matrix.getVat();
        if (vat == null) return;
        int x = graphics.guiWidth() / 2;
        int y = graphics.guiHeight() / 2 + TOP_OFFSET;
        int step = 10;
        TileVat.StabilityBand band = vat.stabilityBand();
        // line draws centred and returns the next y, which each optional line reassigns so skipped
        // lines leave no gap.
        y = line(graphics, mc,
                Component.translatable(band.translationKey()).withStyle(colour(band), ChatFormatting.BOLD),
                x, y, step);
        if (vat.getFluxStocked() > 0)
            y = line(graphics, mc, Component.translatable("isorropia.vat.flux", number(vat.getFluxStocked())).withStyle(ChatFormatting.DARK_PURPLE), x, y, step);
        if (vat.getCelestialAura() > 0 || vat.getCelestialAuraNeeded() > 0)
            y = line(graphics, mc,
                    Component.translatable("isorropia.vat.celestial_aura",
                            number(vat.getCelestialAura()), vat.getCelestialAuraNeeded())
                            .withStyle(s -> s.withColor(AURA_COLOUR)), x, y, step);
        y = line(graphics, mc, Component.translatable("isorropia.vat.stability_gain",
                number(vat.getSymmetryStability())).withStyle(ChatFormatting.GOLD, ChatFormatting.ITALIC), x, y, step);
        // the loss line is only shown when there is loss
        float loss = vat.lossPerCycle();
        if (loss != 0)
            line(graphics, mc, Component.translatable("isorropia.vat.stability_loss",
                    number(loss)).withStyle(ChatFormatting.RED), x, y, step);
    }

    private static int line(GuiGraphics graphics, Minecraft mc, Component text, int x, int y, int step) {
        graphics.drawCenteredString(mc.font, text, x, y, 0xFFFFFF);
        return y + step;
    }

    private static ChatFormatting colour(TileVat.StabilityBand band) {
        return switch (band) {
            case VERY_STABLE -> ChatFormatting.GREEN;
            case STABLE -> ChatFormatting.DARK_GREEN;
            case UNSTABLE -> ChatFormatting.GOLD;
            case VERY_UNSTABLE -> ChatFormatting.RED;
        };
    }

    /**
     * The float's exact binary value is rounded to two places half-up, then trailing zeros are
     * stripped: 2.5f gives "2.5", 0.125f gives "0.13", and 1.005f (just under 1.005 in binary)
     * gives "1". toPlainString stops 10 from showing as 1E+1; a NaN or infinite value throws
     * NumberFormatException.
     */
    private static String number(float value) {
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
