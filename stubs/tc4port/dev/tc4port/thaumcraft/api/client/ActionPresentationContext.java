// Stand-in for tc4port's ActionPresentationContext.
package dev.tc4port.thaumcraft.api.client;

import java.util.Optional;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public record ActionPresentationContext(LivingEntity source, Optional<Entity> targetEntity, Vec3 target, InteractionHand hand) {
}
