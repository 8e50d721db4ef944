/*
 * Gives thrown phials their own entity type while reusing ThrownPotion for flight and impact.
 */
package fr.gardalio.isorropia.common.entities.projectile;

import fr.gardalio.isorropia.common.entities.EntitiesIS;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A thrown potion with its own entity type; impact behaviour is inherited from
 * {@link ThrownPotion}.
 */
public class EntityBlastPhial extends ThrownPotion {

    /**
     * This is the type-and-level form that an entity type factory calls when creating the entity.
     */
    public EntityBlastPhial(EntityType<? extends EntityBlastPhial> type, Level level) {
        super(type, level);
    }

    public EntityBlastPhial(Level level, LivingEntity shooter, ItemStack stack) {
        super(EntitiesIS.BLAST_PHIAL.get(), level);

        setItem(stack);
        setOwner(shooter);
        // Starts 0.1 below the shooter's eye height; this constructor sets no velocity.
        setPos(shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ());
    }

    public EntityBlastPhial(Level level, double x, double y, double z, ItemStack stack) {
        super(EntitiesIS.BLAST_PHIAL.get(), level);

        setItem(stack);
        // No owner is set on this path.
        setPos(x, y, z);
    }

}
