package fr.gardalio.isorropia.client.renderer.tiles;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.tc4port.thaumcraft.api.aspect.AspectApi;
import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.api.client.ThaumcraftClientEffectsApi;
import dev.tc4port.thaumcraft.api.client.ThaumcraftClientRenderApi;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.client.model.DynamoBaseModel;
import fr.gardalio.isorropia.client.model.ObjMesh;
import fr.gardalio.isorropia.client.model.RenderColors;
import fr.gardalio.isorropia.common.tiles.DynamoMotion;
import fr.gardalio.isorropia.common.tiles.DynamoVisual;
import fr.gardalio.isorropia.common.tiles.TileEssentiaDynamo;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Renderer for the dynamos: a base plate with a rotating, tumbling scanner
 * head above it. While risen and supplying, an additive lightning billboard
 * flickers at the block centre; essentia dynamos also spawn an essentia trail.
 * {@link DynamoMotion} drives the rise, rotation and tumble.
 */
public class RenderDynamo<T extends BlockEntity & DynamoVisual> implements BlockEntityRenderer<T> {
    // the rotating scanner head mesh
    private static final ResourceLocation SCANNER =
            ResourceLocation.fromNamespaceAndPath("thaumcraft", "textures/models/scanner.obj");
    // lightning strip, used as a flipbook across its columns
    private static final ResourceLocation LIGHTNING =
            ResourceLocation.fromNamespaceAndPath("thaumcraft", "textures/item/lightningringv.png");
    private static final int LIGHTNING_FRAMES = 16;
    private static final float LIGHTNING_HALF_SIZE = 0.2F;
    /**
     * 229.5 rounds to 230, about 90% opacity.
     */
    private static final int LIGHTNING_ALPHA = Math.round(229.5F);

    // scale of the scanner head
    private static final float RING_SCALE = 0.36F;
    // height of the rotating head above the pad
    private static final float RING_HEIGHT = 0.2F;
    // shared dynamo base plate (see DynamoBaseModel)
    private final ModelPart plate;

    private final ResourceLocation ringTexture;
    private final ResourceLocation baseTexture;

    /**
     * @param ringTexture texture of the rotating scanner head, see
     *   {@link #texture};
     * @param baseTexture texture of the base plate
     */
    public RenderDynamo(BlockEntityRendererProvider.Context ctx,
                        ResourceLocation ringTexture, ResourceLocation baseTexture) {
        this.plate = DynamoBaseModel.plate(ctx.bakeLayer(DynamoBaseModel.LAYER));
        this.ringTexture = ringTexture;
        this.baseTexture = baseTexture;
    }

    /** A texture under {@code textures/entity/machines/}. */
    public static ResourceLocation texture(String path) {
        // For example, texture("dynamo") names textures/entity/machines/dynamo.png.
        return Isorropia.id("textures/entity/machines/" + path + ".png");
    }

    @Override
    public void render(T tile, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int light, int overlay) {
        DynamoMotion motion = tile.motion();
        // The trail runs whether or not the head has risen, while lightning needs both risen and
        // supplying.
        if (tile instanceof TileEssentiaDynamo generator) {
            essentiaTrail(generator);
        }
        // Lightning pushes and pops its own pose, so the plate and head below still start from the
        // block corner.
        if (motion.risen() && tile.supplying()) {
            lightning(tile, poseStack, buffer);
        }

        // Drawn without a push: the plate uses the block-corner pose unchanged.
        VertexConsumer base = buffer.getBuffer(RenderType.entityCutoutNoCull(baseTexture));
        this.plate.render(poseStack, base, light, overlay);

        poseStack.pushPose();
        poseStack.translate(0.5F, RING_HEIGHT + motion.rise(partialTick), 0.5F);
        poseStack.mulPose(Axis.YP.rotationDegrees(motion.rotation(partialTick)));
        // the up-down tumble of the scanner head
        float tumble = motion.tumble(partialTick);
        poseStack.mulPose(Axis.XP.rotationDegrees(tumble));
        poseStack.scale(RING_SCALE, RING_SCALE, RING_SCALE);

        VertexConsumer ring = buffer.getBuffer(RenderType.entityCutoutNoCull(ringTexture));
        ObjMesh scanner = ObjMesh.get(SCANNER);
        scanner.renderAllExcept(List.of(), poseStack, ring, light, overlay, 1, 1, 1, 1);
        // drawn again, counter-tumbled and squashed
        poseStack.mulPose(Axis.XP.rotationDegrees(-2 * tumble));
        poseStack.scale(0.5F, 1, 0.5F);
        scanner.renderAllExcept(List.of(), poseStack, ring, light, overlay, 1, 1, 1, 1);

        poseStack.popPose();
    }

    /**
     * The lightning flicker: a camera-facing additive billboard at the block
     * centre, tinted with the dynamo's glow colour and animated as a
     * 16-frame flipbook offset by the block's x position.
     */
    private void lightning(T tile, PoseStack stack, MultiBufferSource buffer) {
        // Advances one frame every 40 ms, which is 25 per second, cycling through 16. Adding the x
        // position puts neighbouring dynamos on different frames.
        int frame = (int) ((System.nanoTime() / 40_000_000L + tile.getBlockPos().getX())
                % LIGHTNING_FRAMES);
        // One column of the strip; frame 3 maps u to 0.1875..0.25.
        float u0 = frame / (float) LIGHTNING_FRAMES;
        float u1 = (frame + 1) / (float) LIGHTNING_FRAMES;
        int colour = tile.glowColour();
        int r = colour >> 16 & 0xFF;
        int g = colour >> 8 & 0xFF;
        int b = colour & 0xFF;

        stack.pushPose();
        stack.translate(0.5F, 0.5F, 0.5F);
        // Rotating by the camera orientation keeps the quad facing the viewer.
        stack.mulPose(Minecraft.getInstance().getEntityRenderDispatcher().cameraOrientation());

        PoseStack.Pose pose = stack.last();
        VertexConsumer vc = buffer.getBuffer(ThaumcraftClientRenderApi.legacyLinearAdditiveBillboard(LIGHTNING));
        float h = LIGHTNING_HALF_SIZE;
        // v runs from 1 at the bottom edge to 0 at the top; the quad is 0.4 blocks square.
        vertex(vc, pose, -h, -h, u0, 1, r, g, b);
        vertex(vc, pose, h, -h, u1, 1, r, g, b);
        vertex(vc, pose, h, h, u1, 0, r, g, b);
        vertex(vc, pose, -h, h, u0, 0, r, g, b);
        stack.popPose();
    }

    private static void vertex(VertexConsumer vc, PoseStack.Pose pose,
                               float dx, float dy, float u, float v, int r, int g, int b) {
        // Full-bright packed light, so the flicker ignores the world's lighting.
        RenderColors.vertex(vc, pose, dx, dy, 0, u, v,
                OverlayTexture.NO_OVERLAY, LightTexture.FULL_BRIGHT, r, g, b, LIGHTNING_ALPHA, 0, 0, 1);
    }

    /**
     * Spawns the essentia trail from the bottom to the centre of the block.
     * Rate-limited to once per game tick because render runs every frame.
     */
    private static void essentiaTrail(TileEssentiaDynamo generator) {
        AspectId trail = generator.trailEssentia();
        if (trail == null || !(generator.getLevel() instanceof ClientLevel level)) {
            return;
        }
        // The last tick is kept on the tile, so several frames within one game tick spawn only one
        // trail.
        if (generator.lastTrailTick == level.getGameTime()) {
            return;
        }
        generator.lastTrailTick = level.getGameTime();
        ThaumcraftClientEffectsApi.spawnEssentiaTrail(level,
                Vec3.atBottomCenterOf(generator.getBlockPos()),
                Vec3.atCenterOf(generator.getBlockPos()),
                (int) level.getGameTime(),
                AspectApi.get(trail).color(), 0.3F);
    }

    @Override
    public boolean shouldRenderOffScreen(T tile) {
        // Returning false lets the renderer be culled with the block's bounds.
        return false;
    }
}
