// Stand-in for Minecraft's PotionContents (1.21.1 record), kept as NBT.
package net.minecraft.world.item.alchemy;

import com.mojang.serialization.Codec;
import java.util.*;
import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.*;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;

public record PotionContents(Optional<Holder<Potion>> potion, Optional<Integer> customColor, List<MobEffectInstance> customEffects) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty(), Optional.empty(), List.of());
    /**
     * Unlike Minecraft, whose codec also accepts a bare potion id, this stub reads and writes only
     * the compound form.
     */
    public static final Codec<PotionContents> CODEC = CompoundTag.CODEC.xmap(PotionContents::fromTag, PotionContents::toTag);
    public static final StreamCodec<RegistryFriendlyByteBuf, PotionContents> STREAM_CODEC = StreamCodec.of(
            (buf, contents) -> buf.writeNbt(contents.toTag()), buf -> fromTag(buf.readNbt()));

    public List<MobEffectInstance> getAllEffects() {
        List<MobEffectInstance> all = new ArrayList<>();
        potion.ifPresent(p -> all.addAll(p.value().getEffects()));
        all.addAll(customEffects);
        return all;
    }

    public void addPotionTooltip(Consumer<Component> tooltip, float durationFactor, float ticksPerSecond) {
        for (MobEffectInstance effect : getAllEffects()) {
            Component line = Component.translatable("effect." + effect.getEffect().getRegisteredName().replace(':', '.'));
            if (effect.getAmplifier() > 0) {
                line = Component.translatable("potion.withAmplifier", line, Component.translatable("potion.potency." + effect.getAmplifier()));
            }
            int seconds = Math.round(effect.getDuration() * durationFactor / ticksPerSecond);
            // Unlike Minecraft, lines here get no beneficial or harmful colour, an infinite
            // duration of -1 shows no time instead of an infinite marker, and no attribute
            // modifier section follows the effects.
            tooltip.accept(effect.getDuration() <= 20 ? line
                    : Component.translatable("potion.withDuration", line, String.format("%d:%02d", seconds / 60, seconds % 60)));
        }
        if (getAllEffects().isEmpty()) {
            tooltip.accept(Component.translatable("effect.none"));
        }
    }

    private CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        potion.flatMap(Holder::unwrapKey).ifPresent(key -> tag.putString("potion", key.location().toString()));
        customColor.ifPresent(colour -> tag.putInt("custom_color", colour));
        ListTag effects = new ListTag();
        customEffects.forEach(effect -> effects.add(effect.save()));
        tag.put("custom_effects", effects);
        return tag;
    }

    private static PotionContents fromTag(CompoundTag tag) {
        List<MobEffectInstance> effects = new ArrayList<>();
        for (Tag entry : tag.getList("custom_effects", Tag.TAG_COMPOUND)) {
            Optional.ofNullable(MobEffectInstance.load((CompoundTag) entry)).ifPresent(effects::add);
        }
        return new PotionContents(BuiltInRegistries.POTION.getHolder(ResourceLocation.parse(tag.contains("potion") ? tag.getString("potion") : "empty")).map(h -> h),
                tag.contains("custom_color") ? Optional.of(tag.getInt("custom_color")) : Optional.empty(), List.copyOf(effects));
    }
}
