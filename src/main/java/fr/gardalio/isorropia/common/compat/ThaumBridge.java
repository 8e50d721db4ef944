/*
 * Thin entry points into Thaumcraft: releasing flux at a position, exposing two effect holders, an
 * interface alias for wand targets, and converting vanilla interaction results into focus results.
 */
package fr.gardalio.isorropia.common.compat;

import dev.tc4port.thaumcraft.api.flux.FluxApi;
import dev.tc4port.thaumcraft.api.focus.behavior.FocusUseResult;
import dev.tc4port.thaumcraft.common.WandInteractionTarget;
import dev.tc4port.thaumcraft.registry.TCEffects;
import dev.tc4port.thaumcraft.registry.TCFluids;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.level.block.Block;

/** Facade for the Thaumcraft flux, effect and wand integration points. */
public final class ThaumBridge {
    public static final TagKey<Block> STABILIZERS = TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("thaumcraft", "infusion_stabilizers"));

    private ThaumBridge() {
    }

    /**
     * An empty position gets newly placed flux fluid, chosen at random between goo and gas; an
     * occupied one has flux added through FluxApi instead.
     */
    public static void releaseFlux(ServerLevel level, BlockPos pos, int amount) {
        if (level.isEmptyBlock(pos)) {
            // The amount is clamped to 1 through 8 in both branches: 0 or a negative value becomes
            // 1, 20 becomes 8, 5 stays 5.
            FluxApi.place(level, pos, level.random.nextBoolean() ? TCFluids.FLUX_GOO.get() : TCFluids.FLUX_GAS.get(), Math.max(1, Math.min(amount, 8)), 3);
        } else {
            FluxApi.add(level, pos, Math.max(1, Math.min(amount, 8)));
        }
    }

    public static Holder<MobEffect> fluxTaint() {
        return TCEffects.FLUX_TAINT;
    }

    public static Holder<MobEffect> visExhaust() {
        return TCEffects.VIS_EXHAUST;
    }

    /**
     * Lets classes implement wand interaction by extending this alias rather than the Thaumcraft
     * interface directly.
     */
    public interface WandTarget extends WandInteractionTarget {
    }

    public static FocusUseResult wandResult(InteractionResult result) {
        // Both success variants map to SUCCESS and both consume variants to CONSUME; PASS, and any
        // other constant, falls through to PASS.
        return switch (result) {
            case SUCCESS, SUCCESS_NO_ITEM_USED -> FocusUseResult.SUCCESS;
            case CONSUME, CONSUME_PARTIAL -> FocusUseResult.CONSUME;
            case FAIL -> FocusUseResult.FAIL;
            default -> FocusUseResult.PASS;
        };
    }
}
