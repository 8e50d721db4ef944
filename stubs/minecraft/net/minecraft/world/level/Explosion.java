// Stand-in for Minecraft's Explosion: collects the blocks its blast reaches, hurts entities,
// and (unless KEEP) breaks the blocks with their drops. It sets no fire.
package net.minecraft.world.level;

import java.util.*;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Level level;
    @Nullable
    private final Entity source;
    private final DamageSource damageSource;
    private final ExplosionDamageCalculator damageCalculator;
    private final double x, y, z;
    private final float radius;
    private final BlockInteraction blockInteraction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, @Nullable Entity source, @Nullable DamageSource damageSource,
            @Nullable ExplosionDamageCalculator damageCalculator, double x, double y, double z, float radius, boolean fire,
            BlockInteraction blockInteraction, ParticleOptions small, ParticleOptions large, Holder<SoundEvent> sound) {
        this.level = level;
        this.source = source;
        this.damageSource = damageSource == null ? level.damageSources().explosion(source, source) : damageSource;
        this.damageCalculator = damageCalculator == null ? new ExplosionDamageCalculator() : damageCalculator;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.blockInteraction = blockInteraction;
    }

    /**
     * Each block within the radius is judged alone by its distance, so a resistant block shields
     * nothing behind it, while the game casts rays from the centre that weaken as they pass.
     */
    public void explode() {
        int r = (int) Math.ceil(radius);
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(x - r, y - r, z - r), BlockPos.containing(x + r, y + r, z + r))) {
            double dist = Math.sqrt(Vec3.atCenterOf(p).distanceToSqr(x, y, z));
            BlockState state = level.getBlockState(p);
            FluidState fluid = state.getFluidState();
            if (dist > radius || state.isAir() && fluid.isEmpty()) continue;
            // The blast loses strength with distance and with the resistance of what it meets.
            Optional<Float> resistance = damageCalculator.getBlockExplosionResistance(this, level, p, state, fluid);
            double power = radius * (0.7 + 0.6 * level.random.nextFloat()) - dist * 0.75
                    - resistance.map(res -> (res + 0.3) * 0.3).orElse(0.0);
            if (power > 0) toBlow.add(p);
        }
        double reach = radius * 2.0;
        Vec3 center = new Vec3(x, y, z);
        for (Entity e : level.getEntities(source, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach))) {
            double d = Math.sqrt(e.distanceToSqr(center)) / reach;
            if (!(d <= 1.0)) continue;
            double impact = 1.0 - d;
            // There is no exposure or knockback here, while the game scales impact by how much of
            // the entity the blast can see and pushes it away.
            e.hurt(damageSource, (float) ((int) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0)));
        }
    }

    public void finalizeExplosion(boolean spawnParticles) {
        if (blockInteraction == BlockInteraction.KEEP) return;
        for (BlockPos pos : toBlow) {
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) continue;
            Block.dropResources(state, level, pos, level.getBlockEntity(pos), source, ItemStack.EMPTY);
            state.onBlockExploded(level, pos, this);
        }
    }

    public List<BlockPos> getToBlow() { return toBlow; }
    public enum BlockInteraction { KEEP, DESTROY, DESTROY_WITH_DECAY, TRIGGER_BLOCK }
}
