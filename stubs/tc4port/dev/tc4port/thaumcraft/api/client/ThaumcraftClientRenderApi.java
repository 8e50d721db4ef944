// Stand-in for tc4port's ThaumcraftClientRenderApi.
package dev.tc4port.thaumcraft.api.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.nativeimpl.NativeRenderStates;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;

public final class ThaumcraftClientRenderApi {
    public record FocusBeam(LivingEntity source, InteractionHand hand, Vec3 end, int rgb, float waveAmplitude, int waveCount, long gameTime) {
    }

    // The beam shown per action and caster id, replaced on every refresh.
    public static final Map<String, FocusBeam> FOCUS_BEAMS = new HashMap<>();
    private static final Map<ResourceLocation, RenderType> ADDITIVE = new HashMap<>();
    private static final Map<ResourceLocation, RenderType> TRANSLUCENT = new HashMap<>();

    public static RenderType legacyLinearAdditiveBillboard(ResourceLocation texture) {
        return ADDITIVE.computeIfAbsent(texture, t -> Types.billboard("tc_additive_billboard", t, NativeRenderStates.LIGHTNING_TRANSPARENCY));
    }

    public static RenderType legacyLinearTranslucentBillboard(ResourceLocation texture) {
        return TRANSLUCENT.computeIfAbsent(texture, t -> Types.billboard("tc_translucent_billboard", t, NativeRenderStates.TRANSLUCENT_TRANSPARENCY));
    }

    public static void drawAspect(GuiGraphics graphics, AspectId aspect, int x, int y, float alpha) {
        ResourceLocation icon = ResourceLocation.fromNamespaceAndPath(aspect.value().getNamespace(), "textures/aspects/" + aspect.value().getPath() + ".png");
        graphics.blit(icon, x, y, 16, 16, 0, 0, 16, 16, 16, 16);
    }

    public static Vec3 resolveFocusCastOrigin(Player player, InteractionHand hand) {
        boolean right = hand == InteractionHand.MAIN_HAND;
        double yaw = Math.toRadians(player.getYRot());
        double side = right ? -0.35 : 0.35;
        return player.getEyePosition().add(player.getLookAngle().scale(0.5)).add(Math.cos(yaw) * side, -0.25, Math.sin(yaw) * side);
    }

    public static ThaumcraftClientRenderApiCommon.WorldRenderScope beginAfterLevelWorldRender(Matrix4f modelView, Matrix4f projection, boolean keepFog) {
        Matrix4f saved = new Matrix4f(WorldRenderTransforms.MODEL_VIEW);
        WorldRenderTransforms.MODEL_VIEW.set(modelView);
        return () -> WorldRenderTransforms.MODEL_VIEW.set(saved);
    }

    public static void showFocusBeam(ResourceLocation action, LivingEntity source, InteractionHand hand, Vec3 end, int rgb, float waveAmplitude, int waveCount) {
        FOCUS_BEAMS.put(action + "@" + source.getId(), new FocusBeam(source, hand, end, rgb, waveAmplitude, waveCount, source.level().getGameTime()));
    }

    private abstract static class Types extends RenderType {
        private Types() {
            super("", DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 0, false, false, () -> {
            }, () -> {
            });
        }

        static RenderType billboard(String name, ResourceLocation texture, RenderStateShard.TransparencyStateShard transparency) {
            return RenderType.create(name, DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, false, true,
                RenderType.CompositeState.builder()
                    .setShaderState(NativeRenderStates.RENDERTYPE_ENTITY_TRANSLUCENT_SHADER)
                    .setTextureState(new RenderStateShard.TextureStateShard(texture, true, false))
                    .setTransparencyState(transparency)
                    .setDepthTestState(NativeRenderStates.LEQUAL_DEPTH_TEST)
                    .setWriteMaskState(NativeRenderStates.COLOR_WRITE)
                    .setCullState(NativeRenderStates.NO_CULL)
                    .setLightmapState(NativeRenderStates.LIGHTMAP)
                    .setOverlayState(NativeRenderStates.OVERLAY)
                    .createCompositeState(false));
        }
    }
}
