package fr.gardalio.isorropia.client.renderer.tiles;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.client.ClientRenderTypes;
import fr.gardalio.isorropia.client.fx.VatFx;
import fr.gardalio.isorropia.client.model.ObjMesh;
import fr.gardalio.isorropia.client.model.RenderColors;
import fr.gardalio.isorropia.common.blocks.BlockCurativeVat;
import fr.gardalio.isorropia.common.tiles.TileVat;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;

/**
 * Renders the curative vat from its top block: the translucent water, the vat
 * shell and, in the revive modes, the corpse effigy floating in the water.
 */
public class RenderVat implements BlockEntityRenderer<TileVat> {

    private static final ResourceLocation MODEL = Isorropia.id("models/block/vat_redo.obj");
    private static final ResourceLocation SHELL_TEXTURE = Isorropia.id("textures/block/curative_vat.png");
    private static final ResourceLocation WATER_TEXTURE = Isorropia.id("textures/block/water_still.png");
    private static final ResourceLocation EFFIGY = Isorropia.id("textures/entity/corpseeffigy.png");
    private static final ResourceLocation REVIVED = Isorropia.id("textures/entity/corpseeffigyrevived.png");
    /** The water inside the basin — rendered with the water texture and
     * translucent so it reads as liquid. Everything else is the vat shell. */
    private static final List<String> WATER_GROUP = List.of("Water");

    /** The model is drawn from the top block, so it is dropped three blocks
     * down to sit over the whole vat. */
    private static final double LAYERS_BELOW = 3.0;

    /** Scale of the effigy model; also the height of its bobbing. */
    private static final float CORPSE_SCALE = 0.1F;
    private final HumanoidModel<?> corpse;

    public RenderVat(final BlockEntityRendererProvider.Context context) {
        this.corpse = new HumanoidModel<>(
                Minecraft.getInstance().getEntityModels().bakeLayer(ModelLayers.PLAYER));
    }

    @Override
    public void render(final TileVat vat, final float partialTick, final PoseStack pose,
                       final MultiBufferSource buffers, final int light, final int overlay) {
        // Only the top block of the vat draws anything, so the multi-block model is emitted once
        // and not once per block.
        if (vat.getBlockState().getValue(BlockCurativeVat.VARIANT) != BlockCurativeVat.Type.TOP) return;
        // Particles are spawned before any pose change; they use world coordinates and not the
        // pose stack.
        celestialAbsorption(vat);
        pose.pushPose();
        renderCorpse(vat, partialTick, pose, buffers, light, overlay);
        pose.pushPose();
        // Centres the model on x/z and drops it three blocks so its origin lines up with the
        // bottom of the vat.
        pose.translate(0.5, -LAYERS_BELOW, 0.5);
        final ObjMesh mesh = ObjMesh.get(MODEL);
        // translucent water: a different render layer, drawn as its own part
        mesh.render("Water", pose, buffers.getBuffer(ClientRenderTypes.liquid(WATER_TEXTURE)),
                light, overlay, 1F, 1F, 1F, 0.85F);
        // opaque shell
        final VertexConsumer consumer = buffers.getBuffer(ClientRenderTypes.shell(SHELL_TEXTURE));
        // Every group except the water is drawn opaque with the shell texture, so the water never
        // shows twice.
        mesh.renderAllExcept(WATER_GROUP, pose, consumer, light, overlay, 1F, 1F, 1F, 1F);
        pose.popPose();
        // Pops the push made before the corpse; both pushes must stay paired with these two pops.
        pose.popPose();
    }

    /** The effigy in revive vats: mode 3 shows the pale effigy; mode 4 or a
     * self-infusing vat shows the revived one. Otherwise nothing is drawn. */
    private void renderCorpse(final TileVat vat, final float partialTick, final PoseStack pose,
                              final MultiBufferSource buffers, final int light, final int overlay) {
        ResourceLocation texture = null;
        // Mode 3 is checked first, so a self-infusing vat in mode 3 still shows the pale effigy.
        if (vat.getMode() == 3) {
            texture = EFFIGY;
        } else if (vat.getMode() == 4 || vat.isSelfInfusing()) {
            texture = REVIVED;
        }
        if (texture == null) return;

        // 0.0174 is about π/180, so the phase moves roughly one degree per tick and a full bob
        // takes about 361 ticks. The offset swings between -0.1 and +0.1. With no player the phase
        // is 0 and the bob stays at 0.1.
        final float bob = CORPSE_SCALE * Mth.cos(
                ((Minecraft.getInstance().player == null
                        ? 0F : Minecraft.getInstance().player.tickCount + partialTick)
                        * 0.0174F));
        pose.pushPose();
        // The effigy sits 1.5 to 1.7 blocks below the top block's origin, depending on the bob.
        pose.translate(0.5, -1.6 - bob, 0.5);
        // turn the model around and flip it upside down
        pose.mulPose(Axis.YP.rotationDegrees(180));
        pose.mulPose(Axis.ZP.rotationDegrees(180));
        pose.scale(CORPSE_SCALE, CORPSE_SCALE, CORPSE_SCALE);
        final VertexConsumer consumer = buffers.getBuffer(RenderType.entityCutoutNoCull(texture));
        // Drawn at full-bright packed light, ignoring the block light passed in.
        RenderColors.render(this.corpse, pose, consumer, LightTexture.FULL_BRIGHT, overlay, 1F, 1F, 1F, 1F);
        pose.popPose();
    }

    /** The model reaches well below the top block, so it is never culled
     * as off-screen. */
    @Override
    public boolean shouldRenderOffScreen(final TileVat vat) {
        return true;
    }

    /** Celestial absorption particles above the vat while it draws aura,
     * spawned at most once per game tick. */
    private static void celestialAbsorption(final TileVat vat) {
        // Render runs every frame, but the tile's lastAuraEffectTick lets only the first frame of
        // each game tick spawn particles. Server-side levels never spawn them.
        if (!vat.isDrawingAura() || !(vat.getLevel() instanceof ClientLevel level)
                || vat.lastAuraEffectTick == level.getGameTime()) return;
        // Stored on the tile, so the limit holds across every frame that draws this vat.
        vat.lastAuraEffectTick = level.getGameTime();
        final BlockPos pos = vat.getBlockPos();
        // Spawns four and a half blocks above the top block's origin.
        VatFx.celestialAbsorption(level, pos.getX() + 0.5, pos.getY() + 4.5, pos.getZ() + 0.5, true);
    }

    /** The box the renderer is culled against: the block entity's own render box. */
    @Override
    public AABB getRenderBoundingBox(final TileVat vat) {
        return vat.getRenderBoundingBox();
    }
}
