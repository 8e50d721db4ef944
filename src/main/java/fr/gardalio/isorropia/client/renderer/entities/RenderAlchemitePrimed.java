/*
 * Renders the primed alchemite entity with no model of its own: each frame it scales a vanilla TNT
 * block about its centre by the remaining fuse, picks a white flash overlay from the fuse, draws
 * the block through the dispatcher, then lets the base renderer add its extras.
 */
package fr.gardalio.isorropia.client.renderer.entities;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.gardalio.isorropia.common.entities.EntityAlchemitePrimed;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;

/**
 * Draws primed alchemite the way primed TNT is drawn: a charge block that
 * flashes white every five ticks and swells over its last ten.
 */
public class RenderAlchemitePrimed extends EntityRenderer<EntityAlchemitePrimed> {
    private static final ResourceLocation BLOCK_ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");

    private final BlockRenderDispatcher blocks;

    public RenderAlchemitePrimed(EntityRendererProvider.Context context) {
        super(context);
        this.blocks = context.getBlockRenderDispatcher();
        // Half-block shadow under the charge.
        this.shadowRadius = 0.5F;
    }

    @Override
    public void render(EntityAlchemitePrimed charge, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.pushPose();
        // Lifted to the block centre so scaling happens about it; the later -0.5 translate moves
        // back to the corner the block is drawn from.
        pose.translate(0.0F, 0.5F, 0.0F);
        // Fuse interpolated between ticks: fuse 5 at partialTick 0.5 gives 5.5.
        final float fuse = charge.getFuse() - partialTick + 1.0F;
        if (fuse < 10.0F) {
            // Grows by up to 30%, slowly at first and fast at the end.
            float swell = Mth.clamp(1.0F - fuse / 10.0F, 0.0F, 1.0F);
            swell *= swell;
            swell *= swell;
            final float scale = 1.0F + swell * 0.3F;
            pose.scale(scale, scale, scale);
        }
        pose.translate(-0.5F, -0.5F, -0.5F);
        // No block of its own: it looks like the TNT it stands in for.
        final int overlay = charge.getFuse() / 5 % 2 == 0 ? OverlayTexture.pack(OverlayTexture.u(1.0F), 10) : OverlayTexture.NO_OVERLAY;
        blocks.renderSingleBlock(Blocks.TNT.defaultBlockState(), pose, buffers, light, overlay);
        // Popped before super.render so the name tag and other extras are not scaled with the
        // block.
        pose.popPose();
        super.render(charge, entityYaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(EntityAlchemitePrimed charge) {
        return BLOCK_ATLAS;
    }
}
