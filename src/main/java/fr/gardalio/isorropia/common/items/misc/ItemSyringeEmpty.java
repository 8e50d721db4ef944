package fr.gardalio.isorropia.common.items.misc;

import fr.gardalio.isorropia.common.items.ItemsIS;
import fr.gardalio.isorropia.common.platform.StackData;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Empty syringe. Aimed at a living, blood-bearing critter it draws a sample
 * ({@link ItemsIS#SYRINGE_BLOOD_SAMPLE}); at anything else it gives a plain
 * {@link ItemsIS#SYRINGE_BLOOD}. One syringe is consumed when the result fits
 * into the inventory.
 */
public class ItemSyringeEmpty extends Item {

    /** Reach of the syringe along the view ray. */
    private static final double REACH = 1.5;

    /** Inventory and equipment tags removed from the sample. */
    private static final List<String> STRIPPED_TAGS = List.of(
        "Items", "ArmorItems", "HandItems", "ArmorItem", "SaddleItem", "ChestedHorse");

    public ItemSyringeEmpty(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client only reports success, and targeting and the result are decided on the server.
        if (level.isClientSide) return InteractionResultHolder.success(stack);

        Entity target = pointedEntity(level, player);
        // Players never give a sample, even though they are living entities.
        if (target instanceof LivingEntity living && !(target instanceof Player) && isBloodDonor(living)) {
            // If the result does not fit in the inventory, the syringe stays and nothing is added.
            give(player, stack, sample(living));
        } else {
            give(player, stack, new ItemStack(ItemsIS.SYRINGE_BLOOD.get()));
        }
        return InteractionResultHolder.consume(stack);
    }

    /** Undead, villagers and anything outside the creature, ambient and water-creature categories give no sample. */
    private static boolean isBloodDonor(LivingEntity living) {
        // Undead and villagers are excluded before the category check, even when their category
        // would qualify.
        if (living.getType().is(EntityTypeTags.UNDEAD) || living instanceof AbstractVillager) {
            return false;
        }
        return switch (living.getType().getCategory()) {
            case CREATURE, AMBIENT, WATER_CREATURE -> true;
            default -> false;
        };
    }

    /** Sample of {@code living}'s nbt, stripped of carried items. */
    public static ItemStack sample(LivingEntity living) {
        CompoundTag tag = new CompoundTag();
        living.saveWithoutId(tag);
        // saveWithoutId leaves out the type, so it is added back to let the tag recreate the same
        // entity type.
        tag.putString("id", EntityType.getKey(living.getType()).toString());
        // Removes carried items so the sample holds no copies of the donor's stacks.
        STRIPPED_TAGS.forEach(tag::remove);

        ItemStack sample = new ItemStack(ItemsIS.SYRINGE_BLOOD_SAMPLE.get());
        StackData.update(sample, data -> {
            data.putString(ItemSyringeBloodSample.CRITTER_NAME, living.getName().getString());
            data.put(ItemSyringeBloodSample.CRITTER, tag);
        });
        return sample;
    }

    private static void give(Player player, ItemStack syringe, ItemStack result) {
        // The add fails when the inventory has no room, and then the syringe is kept.
        if (player.getInventory().add(result)) syringe.shrink(1);
    }

    /**
     * The entity the player points at within {@link #REACH} blocks. A block
     * along the view ray cuts the search short in front of it.
     */
    @Nullable
    public static Entity pointedEntity(Level level, Player player) {
        Vec3 eye = player.getEyePosition();
        // Example: REACH 1.5 gives a view vector 1.5 blocks long from the eye.
        Vec3 view = player.getViewVector(1.0F).normalize().scale(REACH);
        Vec3 end = eye.add(view);

        HitResult block = level.clip(new ClipContext(
            eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        // A block hit pulls the end point back to the hit, so entities behind the block are not
        // found.
        if (block.getType() != HitResult.Type.MISS) end = block.getLocation();

        // The search box covers the whole ray plus one block on every side, and REACH * REACH
        // (2.25) is the squared distance limit.
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(
            player, eye, end, player.getBoundingBox().expandTowards(view).inflate(1.0), Entity::isPickable,
            REACH * REACH);
        return hit == null ? null : hit.getEntity();
    }
}
