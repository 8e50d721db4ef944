/*
 * Registers a one-click block action for the illumination focus that puts a light block in the
 * space next to the clicked face. When it runs, handle first checks cost with a simulated payment.
 * A non-executing call stops there with success. An executing call finds the target spot, checks
 * that it can be replaced, then pays and places the light. The colour and solar state are read
 * from the focus context on each call, and nothing is kept between calls.
 */
package fr.gardalio.isorropia.common.focus;

import dev.tc4port.thaumcraft.api.ThaumcraftContent;
import dev.tc4port.thaumcraft.api.aspect.VisAction;
import dev.tc4port.thaumcraft.api.focus.FocusApi;
import dev.tc4port.thaumcraft.api.focus.FocusUpgradeId;
import dev.tc4port.thaumcraft.api.focus.action.FocusActionApi;
import dev.tc4port.thaumcraft.api.focus.action.FocusActionContext;
import dev.tc4port.thaumcraft.api.focus.action.FocusActionResult;
import dev.tc4port.thaumcraft.api.focus.action.FocusActionTarget;
import dev.tc4port.thaumcraft.api.presentation.ActionPresentationAudience;
import dev.tc4port.thaumcraft.api.research.ResearchKey;
import dev.tc4port.thaumcraft.api.research.ResearchRequirement;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.common.blocks.BlockLight;
import fr.gardalio.isorropia.common.blocks.BlocksIS;
import fr.gardalio.isorropia.common.items.ItemFocusIllumination;
import fr.gardalio.isorropia.compat.FocusCompat;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * <p>The illumination focus's single click: places a light block (see
 * {@link fr.gardalio.isorropia.common.blocks.BlockLight}) next to the clicked face, if that
 * spot can be replaced.</p>
 *
 * <p>The colour comes from the installed focus's {@link #COLOUR} property; the {@code solar}
 * upgrade sets the light's solar state.</p>
 */
public final class IlluminationFocus {

    public static final ResourceLocation ACTION = Isorropia.id("illumination");
    public static final ResearchKey RESEARCH = ResearchKey.of("isorropia", "illumination");
    public static final int RANGE = 10;

    public static final FocusUpgradeId SOLAR = FocusUpgradeId.of(Isorropia.id("solar"));

    /** Focus property holding the light's colour index. */
    public static final ResourceLocation COLOUR = Isorropia.id("colour");

    /** Colour index used when the property is missing or unparseable. */
    public static final int DEFAULT_COLOUR = 11;

    private IlluminationFocus() {
    }

    public static void register() {
        FocusApi.requireParameters(ItemFocusIllumination.ID, Set.of("vis_discount"));
        // The handler is bound only to USE_BLOCK activation within RANGE blocks, and players need
        // the illumination research to use it.
        FocusActionApi.register(
                FocusCompat.spec(
                        ACTION,
                        new FocusActionTarget.Focus(ItemFocusIllumination.ID),
                        EnumSet.of(FocusCompat.Activation.USE_BLOCK),
                        ResearchRequirement.required(RESEARCH),
                        RANGE,
                        0,
                        FocusCompat.Animation.INSTANT,
                        ActionPresentationAudience.PREDICTED),
                IlluminationFocus::handle);
    }

    private static FocusActionResult handle(FocusActionContext ctx, VisAction action) {
        if (FocusCompat.activation(ctx) != FocusCompat.Activation.USE_BLOCK) {
            return FocusActionResult.PASS;
        }
        // Only checked here; the vis is taken once the light is sure to be placed.
        if (!ctx.pay(ctx.configuredCost(), VisAction.SIMULATE).affordable()) {
            return FocusActionResult.FAILED;
        }
        // A simulated call ends after the affordability check, so a prediction reports success
        // without looking at the hit or whether the spot is free; only an executing call checks
        // those.
        if (action != VisAction.EXECUTE) {
            return FocusActionResult.SUCCESS;
        }
        if (!(ctx.authoritativeHit() instanceof BlockHitResult blockHit)) {
            return FocusActionResult.PASS;
        }
        ServerLevel level = ctx.player().serverLevel();
        // The light goes into the neighbour across the hit face. For example, clicking the top
        // face of the block at (0, 64, 0) targets (0, 65, 0).
        BlockPos pos = blockHit.getBlockPos().relative(blockHit.getDirection());
        // A spot that can't be replaced passes before any payment, so a failed placement costs no
        // vis.
        if (!level.getBlockState(pos).canBeReplaced()) {
            return FocusActionResult.PASS;
        }
        // The cost was already confirmed affordable by the simulated payment at the top of the
        // method.
        ctx.pay(ctx.configuredCost(), action);
        level.setBlock(pos, BlocksIS.LIGHT.get().defaultBlockState()
                .setValue(BlockLight.COLOUR, colour(ctx))
                .setValue(BlockLight.SOLAR, solar(ctx)), Block.UPDATE_ALL);
        // The sound plays at the centre of the new block, and the null player means every nearby
        // player hears it, including the user.
        level.playSound(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                ThaumcraftContent.sound("wand"), SoundSource.PLAYERS, 1.0f, 1.0f);
        return FocusActionResult.SUCCESS;
    }

    /** The colour index; an unparseable value keeps the default, an out-of-range one is clamped. */
    private static int colour(FocusActionContext ctx) {
        String value = ctx.installedFocus().properties().get(COLOUR);
        if (value == null) return DEFAULT_COLOUR;
        try {
            // Clamps the parsed index into BlockLight.COLOURS. For example, "-3" becomes 0, and
            // any value past the end becomes COLOURS.length - 1.
            return Math.max(0, Math.min(BlockLight.COLOURS.length - 1, Integer.parseInt(value)));
        } catch (NumberFormatException ignored) {
            return DEFAULT_COLOUR;
        }
    }

    private static boolean solar(FocusActionContext ctx) {
        // Any installed solar level above zero turns the light's solar state on; a missing upgrade
        // counts as 0.
        return ctx.installedUpgrades().getOrDefault(SOLAR, 0) > 0;
    }
}
