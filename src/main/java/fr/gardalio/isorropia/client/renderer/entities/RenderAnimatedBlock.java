/*
 * Renders an animated block entity as the block state it carries. Each frame it derives a hop
 * height and a sideways tilt from the entity's age, applies them around the entity's position
 * together with its yaw, shifts to the block's corner and draws the state through the block
 * dispatcher; air is skipped.
 */
package fr.gardalio.isorropia.client.renderer.entities;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import fr.gardalio.isorropia.common.entities.EntityAnimatedBlock;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Draws an animated block as the block it was made from, hopping and rocking
 * from side to side as it walks.
 */
public class RenderAnimatedBlock extends EntityRenderer<EntityAnimatedBlock> {
    /** Block textures live on the block atlas. */
    private static final ResourceLocation BLOCK_ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");

    /**
     * Block renderer taken from the context, used to draw the carried state.
     */
    private final BlockRenderDispatcher blocks;

    public RenderAnimatedBlock(EntityRendererProvider.Context context) {
        super(context);
        this.blocks = context.getBlockRenderDispatcher();
        // Half-block shadow under the golem.
        this.shadowRadius = 0.5F;
    }

    @Override
    public void render(EntityAnimatedBlock golem, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        final BlockState state = golem.getCarriedBlock();
        // Until the server's block arrives the golem carries air, which has nothing to draw.
        if (!state.isAir()) {
            // 0.3 radians per tick, so one full rock takes 2π / 0.3, about 21 ticks; partialTick
            // smooths motion between ticks.
            final float step = (golem.tickCount + partialTick) * 0.3F;
            pose.pushPose();
            // Hops twice per rock: up at each side, down through the middle.
            pose.translate(0.0F, Math.abs(Mth.sin(step)) * 0.15F, 0.0F);
            // Yaw comes before the roll, so the rock tips across the golem's facing rather than a
            // world axis.
            pose.mulPose(Axis.YP.rotationDegrees(-entityYaw));
            // Tilts up to 8 degrees either side, leaning furthest when the hop is highest.
            pose.mulPose(Axis.ZP.rotationDegrees(Mth.sin(step) * 8.0F));
            // Drawn from its corner, so centred on the entity's feet first.
            pose.translate(-0.5F, 0.0F, -0.5F);
            blocks.renderSingleBlock(state, pose, buffers, light, OverlayTexture.NO_OVERLAY);
            pose.popPose();
        }
        // Runs whether or not the block was drawn, so the base renderer's extras still appear
        // while the golem carries air.
        super.render(golem, entityYaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(EntityAnimatedBlock golem) {
        return BLOCK_ATLAS;
    }
}
