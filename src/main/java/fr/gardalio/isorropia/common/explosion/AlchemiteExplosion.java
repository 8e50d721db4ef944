/*
 * Sets off an alchemite blast that, instead of breaking blocks as usual, turns blocks with aspects
 * into crystal essence items and disturbs aura nodes. detonate runs a vanilla Explosion with a
 * damage calculator that lets the blast reach nodes, plays sound and particles, passes a snapshot
 * of every affected position to unbind, and sends a burst effect packet to clients. A block
 * without aspects drops its normal loot. A node either shatters into essence, starts fading or
 * becomes unstable, depending on one random roll.
 */
package fr.gardalio.isorropia.common.explosion;

import dev.tc4port.thaumcraft.api.ThaumcraftContent;
import dev.tc4port.thaumcraft.api.aspect.AspectAmounts;
import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.api.aspect.AspectQueryApi;
import dev.tc4port.thaumcraft.api.aspect.VisAction;
import dev.tc4port.thaumcraft.api.damage.ThaumcraftDamageTypes;
import dev.tc4port.thaumcraft.api.item.ThaumcraftItemApi;
import dev.tc4port.thaumcraft.api.node.AuraNodeState;
import dev.tc4port.thaumcraft.api.node.AuraNodeView;
import dev.tc4port.thaumcraft.api.node.NodeApi;
import dev.tc4port.thaumcraft.api.node.NodeModifierId;
import dev.tc4port.thaumcraft.api.node.NodeTypeId;

import fr.gardalio.isorropia.common.network.ClientFxPacket;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

public final class AlchemiteExplosion {
    public static final float RADIUS = 5.0F;
    /**
     * The client burst effect spans twice the blast radius, which is 10.
     */
    public static final float BURST_SIZE = RADIUS * 2.0F;
    /**
     * One roll in [0, 1) picks the node's fate: below 0.25 it shatters, from 0.25 up to 0.5 it
     * fades, and at 0.5 or above it becomes unstable. That gives a 25% chance for each of the
     * first two and 50% for the last.
     */
    private static final double NODE_SHATTER_CHANCE = 0.25;
    private static final double NODE_FADE_CHANCE = 0.5;

    // Aura nodes offer no resistance, so the blast always reaches them.
    private static final ExplosionDamageCalculator NODE_PIERCE = new ExplosionDamageCalculator() {
        @Override
        public Optional<Float> getBlockExplosionResistance(final Explosion explosion, final BlockGetter level,
                final BlockPos pos, final BlockState state, final FluidState fluid) {
            return state.is(ThaumcraftContent.block("aura_node"))
                    ? Optional.empty()
                    : super.getBlockExplosionResistance(explosion, level, pos, state, fluid);
        }
    };

    private AlchemiteExplosion() {
    }

    public static void detonate(final ServerLevel level, final @Nullable Entity source, final double x,
            final double y, final double z) {
        // Only explode() is called, which collects the affected positions and hurts entities with
        // dissolve damage. The blocks themselves are handled by unbind below.
        final Explosion explosion = new Explosion(level, source, ThaumcraftDamageTypes.dissolve(level),
                NODE_PIERCE, x, y, z, RADIUS, false, Explosion.BlockInteraction.KEEP,
                ParticleTypes.EXPLOSION, ParticleTypes.EXPLOSION_EMITTER, SoundEvents.GENERIC_EXPLODE);
        explosion.explode();
        level.playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE, SoundSource.BLOCKS,
                4.0F, (1.0F + (level.random.nextFloat() - level.random.nextFloat()) * 0.2F) * 0.7F);
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
        // The loop walks a fixed snapshot of the positions, because unbind removes and changes
        // blocks while it runs.
        for (final BlockPos pos : List.copyOf(explosion.getToBlow())) {
            unbind(level, pos, explosion);
        }
        ClientFxPacket.burst(level, new Vec3(x, y, z), BURST_SIZE);
    }

    private static void unbind(final ServerLevel level, final BlockPos pos, final Explosion explosion) {
        final BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            return;
        }
        // The node path needs both the aura node block and a block entity that exposes the node
        // view; otherwise the block is treated like any other.
        if (state.is(ThaumcraftContent.block("aura_node")) && level.getBlockEntity(pos) instanceof AuraNodeView node) {
            unbindNode(level, pos, node);
            return;
        }

        // Aspects are read from the block's item form. A block with no item gives an empty stack
        // and counts as having no aspects.
        final ItemStack stack = new ItemStack(state.getBlock());
        final AspectAmounts essentia = stack.isEmpty() ? AspectAmounts.EMPTY
                : AspectQueryApi.placedBlock(stack, state);
        if (essentia.amounts().isEmpty()) {
            // A block with no aspects drops its ordinary loot, with no tool and no breaking
            // entity.
            Block.dropResources(state, level, pos, level.getBlockEntity(pos), null, ItemStack.EMPTY);
        } else {
            for (final Map.Entry<AspectId, Integer> amount : essentia.amounts().entrySet()) {
                spawnEssence(level, pos, amount.getKey(), amount.getValue());
            }
            // The break particles are played here because the block is not broken through the
            // usual path.
            level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, pos, Block.getId(state));
        }
        // Both paths end by letting the block handle being exploded; nodes returned earlier and
        // never reach this call.
        state.onBlockExploded(level, pos, explosion);
    }

    private static void unbindNode(final ServerLevel level, final BlockPos pos, final AuraNodeView node) {
        final AuraNodeState current = node.nodeState();
        final double roll = level.random.nextDouble();
        if (roll < NODE_SHATTER_CHANCE) {
            for (final Map.Entry<AspectId, Integer> vis : current.currentVis().amounts().entrySet()) {
                spawnEssence(level, pos, vis.getKey(), vis.getValue());
            }
            // The block state is read for the particles before the block is removed.
            level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, pos, Block.getId(level.getBlockState(pos)));
            level.removeBlock(pos, false);
            return;
        }

        // Both replacements keep the base vis and current vis. Fading keeps the node's type, while
        // unstable changes the type and clears the modifier.
        final AuraNodeState replacement = roll < NODE_FADE_CHANCE
                ? current.withState(current.type(), NodeModifierId.FADING, current.baseVis(), current.currentVis())
                : current.withState(NodeTypeId.UNSTABLE, NodeModifierId.NONE, current.baseVis(), current.currentVis());
        NodeApi.replaceLoadedState(level, pos, current, replacement, VisAction.EXECUTE);
    }

    private static void spawnEssence(final ServerLevel level, final BlockPos pos, final AspectId aspect,
            final int amount) {
        // Splits the amount into stacks of at most the maximum stack size. For example, 150 with a
        // maximum of 64 spawns 64, 64 and 22, and an amount of zero or less spawns nothing.
        int remaining = amount;
        while (remaining > 0) {
            final ItemStack stack = ThaumcraftItemApi.createCrystalEssence(aspect);
            final int stackCount = Math.min(remaining, stack.getMaxStackSize());
            stack.setCount(stackCount);
            // Each stack appears at the centre of the block.
            final ItemEntity item = new ItemEntity(level, pos.getX() + 0.5D, pos.getY() + 0.5D,
                    pos.getZ() + 0.5D, stack);
            // The essence items cannot be destroyed by damage, such as fire or a later blast.
            item.setInvulnerable(true);
            level.addFreshEntity(item);
            remaining -= stackCount;
        }
    }
}
