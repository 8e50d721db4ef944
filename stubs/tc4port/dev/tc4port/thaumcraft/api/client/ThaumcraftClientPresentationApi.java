// Stand-in for tc4port's ThaumcraftClientPresentationApi.
package dev.tc4port.thaumcraft.api.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public final class ThaumcraftClientPresentationApi {
    private static final Map<ResourceLocation, List<Consumer<ActionPresentationContext>>> HANDLERS = new HashMap<>();

    public static void register(ResourceLocation action, Consumer<ActionPresentationContext> handler) {
        HANDLERS.computeIfAbsent(action, a -> new ArrayList<>()).add(handler);
    }

    // Handlers exist only where client setup ran; entities are looked up again in the client level.
    public static void dispatch(ResourceLocation action, Entity caster, InteractionHand hand, HitResult hit) {
        List<Consumer<ActionPresentationContext>> handlers = HANDLERS.get(action);
        Minecraft mc = handlers == null ? null : Minecraft.getInstance();
        if (mc == null || mc.level == null || hit == null) return;
        Entity source = mc.level.getEntity(caster.getId());
        Optional<Entity> target = hit instanceof EntityHitResult e ? Optional.ofNullable(mc.level.getEntity(e.getEntity().getId())) : Optional.empty();
        ActionPresentationContext context = new ActionPresentationContext(source instanceof LivingEntity l ? l : null, target, hit.getLocation(), hand);
        handlers.forEach(h -> h.accept(context));
    }
}
