/*
 * Renders the entity stored in a soul jar by rebuilding it from the jar's saved tag, caching the
 * built copy per jar and rebuilding only when the tag changes. Each frame the copy is centred in
 * the block, turned by game time, shrunk so the largest side of its box fits the glass, and handed
 * to the global entity render dispatcher at the origin of that pose.
 */
package fr.gardalio.isorropia.client.renderer.tiles;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import fr.gardalio.isorropia.common.tiles.TileJarSoul;

import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Renders the creature held in a placed soul jar: a shrunken copy, rebuilt
 * from the saved entity data, turning slowly inside the glass. The jar
 * itself is the block's model.
 */
public class RenderJarSoul implements BlockEntityRenderer<TileJarSoul> {

    /** The largest side of the creature's box is shrunk to this, in blocks, to fit the glass. */
    private static final float FIT = 0.45F;

    /**
     * One display copy per jar, kept with the data it was built from so a changed jar rebuilds
     * it. Weak keys let unloaded jars go.
     */
    private final Map<TileJarSoul, Jarred> copies = new WeakHashMap<>();

    /**
     * The context is unused, because this renderer needs nothing baked.
     */
    public RenderJarSoul(final BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(final TileJarSoul jar, final float partialTick, final PoseStack pose,
                       final MultiBufferSource buffers, final int light, final int overlay) {
        final CompoundTag data = jar.entityData();
        // An empty tag, or a jar not yet in a level, draws nothing and leaves the cache as it is.
        if (data.isEmpty() || jar.getLevel() == null) return;
        Jarred jarred = copies.get(jar);
        // The stored tag is a copy, so later edits to the jar's own tag show up here as a mismatch
        // and force a rebuild. A failed build is cached too, so it is not retried until the tag
        // changes.
        if (jarred == null || !jarred.data().equals(data)) {
            // Built without joining the level, so the copy never ticks or collides.
            jarred = new Jarred(data.copy(), EntityType.create(data, jar.getLevel()).orElse(null));
            copies.put(jar, jarred);
        }
        final Entity creature = jarred.creature();
        // Data of an unknown or unbuildable type shows an empty jar.
        if (creature == null) return;

        final float size = Math.max(creature.getBbWidth(), creature.getBbHeight());
        // The copy is never enlarged: a creature whose box is 0.45 or smaller stays at scale 1,
        // while one 1.4 blocks tall is scaled by 0.45 / 1.4, about 0.32.
        final float scale = FIT / Math.max(size, FIT);
        pose.pushPose();
        pose.translate(0.5, 0.1, 0.5);
        // Two degrees a tick, from game time so every jar turns alike and stops while paused.
        pose.mulPose(Axis.YP.rotationDegrees((jar.getLevel().getGameTime() + partialTick) * 2F));
        pose.scale(scale, scale, scale);
        Minecraft.getInstance().getEntityRenderDispatcher()
                .render(creature, 0, 0, 0, 0F, partialTick, pose, buffers, light);
        pose.popPose();
    }

    private record Jarred(CompoundTag data, @Nullable Entity creature) {
    }
}
