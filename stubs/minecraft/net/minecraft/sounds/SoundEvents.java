// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays, registered into BuiltInRegistries.SOUND_EVENT.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Unlike the game, which registers every vanilla sound, this registers only these.
 */
public final class SoundEvents {
    public static final SoundEvent FIRE_AMBIENT = register("block.fire.ambient").value();
    public static final SoundEvent PLAYER_BURP = register("entity.player.burp").value();
    public static final SoundEvent ARROW_SHOOT = register("entity.arrow.shoot").value();
    public static final SoundEvent ARROW_HIT = register("entity.arrow.hit").value();
    public static final SoundEvent SHEEP_SHEAR = register("entity.sheep.shear").value();
    public static final SoundEvent ITEM_FRAME_PLACE = register("entity.item_frame.place").value();
    public static final SoundEvent ENDERMAN_TELEPORT = register("entity.enderman.teleport").value();
    public static final Holder.Reference<SoundEvent> GENERIC_EXPLODE = register("entity.generic.explode");

    private static Holder.Reference<SoundEvent> register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}
