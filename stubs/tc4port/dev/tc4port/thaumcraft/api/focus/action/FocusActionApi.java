// Stand-in for tc4port's FocusActionApi.
package dev.tc4port.thaumcraft.api.focus.action;

import dev.tc4port.thaumcraft.api.aspect.VisAction;
import dev.tc4port.thaumcraft.api.client.ThaumcraftClientPresentationApi;
import dev.tc4port.thaumcraft.api.focus.FocusApi;
import dev.tc4port.thaumcraft.api.focus.FocusId;
import dev.tc4port.thaumcraft.api.wand.WandApi;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import ru.finemine.tccompat.FocusItem;

public final class FocusActionApi {
    private record Registration(FocusActionSpec spec, FocusActionHandler handler) {
    }

    private static final List<Registration> ACTIONS = new ArrayList<>();

    public static void register(FocusActionSpec spec, FocusActionHandler handler) {
        ACTIONS.add(new Registration(spec, handler));
    }

    public static List<ResourceLocation> registered() {
        return ACTIONS.stream().map(r -> r.spec().id()).toList();
    }

    public static FocusActionResult cast(ServerPlayer player, InteractionHand hand, FocusActivation activation, BlockHitResult clicked) {
        ItemStack wand = player.getItemInHand(hand);
        ItemStack focus = WandApi.focus(wand);
        if (WandApi.view(wand).isEmpty() || !(focus.getItem() instanceof FocusItem item)) return FocusActionResult.PASS;
        FocusId id = item.focusId(focus);
        for (Registration r : ACTIONS) {
            FocusActionSpec spec = r.spec();
            if (!(spec.target() instanceof FocusActionTarget.Focus f) || !f.focus().equals(id)
                    || !spec.activations().contains(activation) || !spec.research().isMet(player)) {
                continue;
            }
            HitResult hit = clicked != null ? clicked : ray(player, spec.range());
            FocusActionContext context = new FocusActionContext(player, hand, wand, activation, hit, item.focusState(focus), FocusApi.definition(id));
            FocusActionResult result = r.handler().handle(context, VisAction.SIMULATE);
            if (result == FocusActionResult.PASS) continue;
            if (result == FocusActionResult.FAILED) return result;
            result = r.handler().handle(context, VisAction.EXECUTE);
            ThaumcraftClientPresentationApi.dispatch(spec.id(), player, hand, hit);
            return result;
        }
        return FocusActionResult.PASS;
    }

    private static HitResult ray(ServerPlayer player, int range) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().scale(range);
        Vec3 end = eye.add(look);
        BlockHitResult block = player.level().clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        double reach = block.getType() == HitResult.Type.MISS ? range * (double) range : eye.distanceToSqr(block.getLocation());
        EntityHitResult entity = ProjectileUtil.getEntityHitResult(player, eye, end, player.getBoundingBox().expandTowards(look).inflate(1.0),
            e -> e instanceof LivingEntity || e instanceof ItemEntity, reach);
        return entity != null ? entity : block;
    }
}
