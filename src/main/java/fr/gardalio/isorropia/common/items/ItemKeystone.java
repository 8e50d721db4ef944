package fr.gardalio.isorropia.common.items;

import fr.gardalio.isorropia.common.platform.StackData;
import fr.gardalio.isorropia.common.tiles.TileVortex;
import fr.gardalio.isorropia.common.world.PocketPlane;
import fr.gardalio.isorropia.common.world.PocketPlaneBuilder;
import fr.gardalio.isorropia.common.world.PocketPlaneStore;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * The keystone: a blank stone that binds to a pocket plane. A blank keystone
 * has no plane NBT and reads {@code keystone_blank}; bound it carries the
 * plane NBT and reads {@code keystone_bound}. The binding travels with the
 * stack.
 *
 * <p>Using a blank keystone on an active Vortex inside the pocket plane
 * dimension binds the stack to that vortex's plane.
 */
public class ItemKeystone extends Item {

    /**
     * Keys into the stack data. PLANE decides bound versus blank, while NAME and COLOUR only feed
     * the tooltip and the diffuser tint.
     */
    private static final String PLANE = "plane";
    private static final String NAME = "planeName";
    private static final String COLOUR = "planeColour";

    public ItemKeystone(Properties properties) {
        super(properties);
    }

    /** Plane bound to {@code stack}, or {@code -1} if blank. */
    public static int boundPlane(ItemStack stack) {
        CompoundTag tag = StackData.read(stack);
        // -1 marks a blank stone, so any stored id of 0 or more counts as bound, 0 included.
        return tag.contains(PLANE) ? tag.getInt(PLANE) : -1;
    }

    /** Diffuser colour for {@code stack}'s bound plane, or white if blank. */
    public static int boundColour(ItemStack stack) {
        CompoundTag tag = StackData.read(stack);
        // 0xFFFFFF is white, the tint a blank keystone reports.
        return tag.contains(COLOUR) ? tag.getInt(COLOUR) : 0xFFFFFF;
    }

    /** Build a keystone bound to {@code id}/{@code name} with diffuser {@code colour}. */
    public static ItemStack of(int id, String name, int colour) {
        ItemStack stack = new ItemStack(ItemsIS.KEYSTONE.get());
        // All three keys are written together, so a bound stack always also has a name and a
        // colour.
        StackData.update(stack, tag -> {
            tag.putInt(PLANE, id);
            tag.putString(NAME, name);
            tag.putInt(COLOUR, colour);
        });
        return stack;
    }

    /** Build a keystone bound to {@code plane}. */
    public static ItemStack of(PocketPlaneStore.Plane plane) {
        return of(plane.id(), plane.name(), PocketPlaneBuilder.colourOf(plane.aspects()));
    }

    /** A blank, unbound keystone. */
    public static ItemStack blank() {
        return new ItemStack(ItemsIS.KEYSTONE.get());
    }

    @Override
    public String getDescriptionId(ItemStack stack) {
        // The key switches as soon as a plane id of 0 or more is stored.
        return boundPlane(stack) >= 0 ? "item.isorropia.keystone_bound" : "item.isorropia.keystone_blank";
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = StackData.read(stack);
        // Only bound stacks show the plane name, and a blank one adds nothing before the default
        // lines.
        if (tag.contains(NAME)) {
            tooltip.add(Component.literal(tag.getString(NAME)).withStyle(ChatFormatting.AQUA));
        }
        super.appendHoverText(stack, ctx, tooltip, flag);
    }

    /**
     * Binds a blank keystone to the plane of the Vortex block entity it is
     * used on, read through {@link TileVortex#planeId()}. Returns
     * {@code PASS} when no bind target is present.
     */
    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext ctx) {
        Level level = ctx.getLevel();
        // Binding happens on the server only, and a stack that is already bound is never rebound.
        if (level.isClientSide || boundPlane(stack) >= 0) return InteractionResult.PASS;
        // Vortices outside the pocket plane dimension never bind, even if they carry a plane id.
        if (!PocketPlane.LEVEL.equals(level.dimension())) return InteractionResult.PASS;
        // A vortex with a negative plane id has no plane yet and is skipped.
        if (level.getBlockEntity(ctx.getClickedPos()) instanceof TileVortex vortex && vortex.planeId() >= 0) {
            PocketPlaneStore.Plane plane =
                PocketPlaneStore.get(level.getServer()).plane(vortex.planeId());
            // The vortex may hold an id the store does not know, and then the stack stays blank.
            if (plane == null) return InteractionResult.PASS;
            // Writes the same keys with the same colour rule as of(Plane), so both routes give
            // identical stacks.
            StackData.update(stack, tag -> {
                tag.putInt(PLANE, plane.id());
                tag.putString(NAME, plane.name());
                tag.putInt(COLOUR, PocketPlaneBuilder.colourOf(plane.aspects()));
            });
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }
}
