/*
 * Loads creature and self infusion recipes from two datapack folders on every resource reload and
 * keeps each set in a volatile, unmodifiable map that a reload replaces whole. On reload, each
 * Loader parses its folder's files in id order, skips disabled or broken ones, hands the finished
 * map to a sink that swaps the field, and passes display entries to InfusionDisplayData.
 * findCreature and findSelf scan the current map for the first recipe whose research, target and
 * well items match. apply then changes the entity through its LivingData, and remove undoes one
 * recipe's modifiers and id.
 */
package fr.gardalio.isorropia.common.infusion;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.tc4port.thaumcraft.api.research.ResearchApi;
import dev.tc4port.thaumcraft.api.research.ResearchKey;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.common.capabilities.LivingData;
import fr.gardalio.isorropia.common.platform.Mobs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.RecipeMatcher;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

/** Loads and reads the creature_infusions / self_infusions datapacks. Reloads with {@code /reload}. */
@EventBusSubscriber(modid = "isorropia")
public final class InfusionRecipes {

    private static final Gson GSON = new GsonBuilder().create();

    /**
     * Volatile so that a map swapped in by a reload is seen by other threads; readers get either
     * the old map or the finished new one. Both start empty, so lookups before the first reload
     * find nothing.
     */
    private static volatile Map<ResourceLocation, CreatureInfusionRecipe> creature = Map.of();
    private static volatile Map<ResourceLocation, SelfInfusionRecipe> self = Map.of();

    private InfusionRecipes() {}

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        // Stored statically before the listeners are added; each reload overwrites it.
        InfusionJson.registries = event.getRegistryAccess();
        // The sink replaces the field instead of filling the existing map.
        event.addListener(new Loader<>(
                "isorropia/creature_infusions",
                CreatureInfusionRecipe::fromJson,
                map -> creature = map));
        event.addListener(new Loader<>(
                "isorropia/self_infusions",
                SelfInfusionRecipe::fromJson,
                map -> self = map));
    }

    /**
     * Values of the map current at call time; a later reload swaps the field, so the returned
     * collection keeps the old recipes.
     */
    public static Collection<CreatureInfusionRecipe> creatureRecipes() {
        return creature.values();
    }

    public static Optional<CreatureInfusionRecipe> creatureRecipe(ResourceLocation id) {
        return Optional.ofNullable(creature.get(id));
    }

    public static Optional<SelfInfusionRecipe> selfRecipe(ResourceLocation id) {
        return Optional.ofNullable(self.get(id));
    }

    // ---- matching ----------------------------------------------------------------------------

    /** The first creature-infusion recipe whose research, target entity and components all match. */
    public static Optional<CreatureInfusionRecipe> findCreature(
            @Nullable Player player, LivingEntity entity, List<ItemStack> wells) {
        // Iteration follows the loader's insertion order, which is sorted by id, so when two
        // recipes match, the smaller id wins, e.g. isorropia:a before isorropia:b.
        for (CreatureInfusionRecipe recipe : creature.values()) {
            if (knows(player, recipe.research())
                    && recipe.target().test(entity)
                    && matches(wells, recipe.components())) return Optional.of(recipe);
        }
        return Optional.empty();
    }

    /** The first self-infusion recipe the player qualifies for, or {@link Optional#empty()}. */
    public static Optional<SelfInfusionRecipe> findSelf(@Nullable Player player, List<ItemStack> wells) {
        for (SelfInfusionRecipe recipe : self.values()) {
            if (knows(player, recipe.research())
                    && matches(wells, recipe.components())) return Optional.of(recipe);
        }
        return Optional.empty();
    }

    /**
     * A recipe without research is open to anyone, even a null player; a recipe with research
     * never matches a null player.
     */
    private static boolean knows(@Nullable Player player, @Nullable ResearchKey research) {
        return research == null || (player != null && ResearchApi.isComplete(player, research));
    }

    /**
     * An empty component list never matches, and counts must be equal before RecipeMatcher looks
     * for a one-to-one pairing, so 3 wells against 2 components fail at once; findMatches returns
     * null when no pairing exists.
     */
    private static boolean matches(List<ItemStack> wells, List<Ingredient> components) {
        return !components.isEmpty()
                && wells.size() == components.size()
                && RecipeMatcher.findMatches(wells, components) != null;
    }

    // ---- applying ----------------------------------------------------------------------------

    /**
     * Applies a creature-infusion recipe to {@code entity}:
     * <ol>
     *   <li>SPECIE recipes convert the living entity to {@code result} first: position, custom name
     *       and the {@link LivingData} are carried over;</li>
     *   <li>the organ slot is swapped, the owner is stamped, the recipe modifiers are installed and
     *       the recipe id is registered as applied;</li>
     *   <li>the scripted hook runs last.</li>
     * </ol>
     *
     * @return the entity the recipe landed on: {@code entity} itself, or the converted mob for
     *     SPECIE (the original is discarded).
     */
    public static LivingEntity apply(CreatureInfusionRecipe recipe, LivingEntity entity,
                                     @Nullable Player owner, List<ItemStack> wells) {
        LivingEntity target = entity;
        // All four conditions must hold; a SPECIE recipe whose result makes no living entity, or
        // that runs off a server level, falls through and is applied to the original entity.
        if (recipe.kind() == CreatureInfusionRecipe.Kind.SPECIE
                && recipe.result() != null
                && entity.level() instanceof ServerLevel serverLevel
                && recipe.result().create(serverLevel) instanceof LivingEntity converted) {
            converted.moveTo(entity.getX(), entity.getY(), entity.getZ(), entity.getYRot(), entity.getXRot());
            if (converted instanceof Mob mob) {
                Mobs.finalizeSpawn(mob, serverLevel, serverLevel.getCurrentDifficultyAt(entity.blockPosition()),
                        MobSpawnType.CONVERSION);
                // Converted mobs must not despawn.
                mob.setPersistenceRequired();
            }
            if (entity.hasCustomName()) converted.setCustomName(entity.getCustomName());
            // The converted entity gets its LivingData through a serialize and deserialize round
            // trip, so organs, owner and infusions carry over; this only happens when both
            // entities have the data.
            LivingData.get(entity).ifPresent(old -> LivingData.get(converted)
                    .ifPresent(data -> data.deserialize(old.serialize())));
            // The new entity joins the level before the old one is discarded.
            serverLevel.addFreshEntity(converted);
            entity.discard();
            target = converted;
        }

        LivingData data = LivingData.get(target).orElse(null);
        // Without LivingData the method stops here: no organ, owner, modifier, hook or sync,
        // though a conversion has already happened.
        if (data == null) return target;

        // Organ slot swap: one organ of each kind per creature; the old one is taken off first.
        if (recipe.organ() != null) {
            // Organ slots are keyed by serialized name. The recipe id already in the slot is
            // removed first, which strips its modifiers. If it is this same recipe, its modifiers
            // are stripped and then added again below.
            ResourceLocation old = data.getOrgan(recipe.organ().serializedName());
            if (old != null) remove(target, old);
            data.setOrgan(recipe.organ().serializedName(), recipe.id());
        }

        if (owner != null) {
            data.setOwner(owner.getUUID());
            // Only untamed animals are tamed; an already tamed one keeps its owner, although the
            // owner in data is still updated.
            if (target instanceof TamableAnimal tamable && !tamable.isTame()) tamable.tame(owner);
        }

        for (CreatureInfusionRecipe.Modifier modifier : recipe.modifiers()) {
            AttributeInstance attribute = target.getAttribute(modifier.attribute());
            // The presentOn check keeps a reapplied recipe from stacking the same modifier;
            // entities lacking the attribute are skipped.
            if (attribute != null && !modifier.presentOn(attribute)) {
                attribute.addPermanentModifier(modifier.create());
            }
        }
        data.addInfusion(recipe.id(), new CompoundTag());

        // The hook runs after every data change, and sync follows it, so anything the hook changes
        // in data is included.
        InfusionHooks.run(recipe.hook(), target, wells);
        data.sync();
        return target;
    }

    /**
     * Removes an infusion recipe from a creature: strips its modifiers and forgets its id.
     */
    public static void remove(LivingEntity entity, ResourceLocation id) {
        // If the id is no longer loaded after a reload, no modifiers are stripped, but the id is
        // still forgotten below.
        creatureRecipe(id).ifPresent(recipe -> {
            for (CreatureInfusionRecipe.Modifier modifier : recipe.modifiers()) {
                AttributeInstance attribute = entity.getAttribute(modifier.attribute());
                if (attribute != null) modifier.removeFrom(attribute);
            }
        });
        LivingData.get(entity).ifPresent(data -> data.removeInfusion(id));
    }

    private static final class Loader<T> extends SimpleJsonResourceReloadListener {

        private final String directory;
        private final Parser<T> parser;
        private final Consumer<Map<ResourceLocation, T>> sink;

        Loader(String directory, Parser<T> parser, Consumer<Map<ResourceLocation, T>> sink) {
            super(GSON, directory);
            this.directory = directory;
            this.parser = parser;
            this.sink = sink;
        }

        @Override
        protected void apply(Map<ResourceLocation, JsonElement> files,
                             ResourceManager resourceManager, ProfilerFiller profiler) {
            Map<ResourceLocation, T> recipes = new LinkedHashMap<>();
            List<InfusionDisplayData.Entry> display = new ArrayList<>();
            // The recipe kind is taken from the folder name.
            boolean self = directory.endsWith("self_infusions");
            // Sorting by id makes both the map order, which decides which recipe matches first,
            // and the display order the same on every reload.
            files.entrySet().stream()
                    .sorted(Map.Entry.comparingByKey())
                    .forEach(entry -> {
                        try {
                            JsonObject json = entry.getValue().getAsJsonObject();
                            // enabled defaults to true; a disabled file is skipped without a log
                            // line.
                            if (!GsonHelper.getAsBoolean(json, "enabled", true)) return;
                            // If parse throws, neither the recipe nor its display entry is added,
                            // so the two lists stay aligned.
                            recipes.put(entry.getKey(), parser.parse(entry.getKey(), json));
                            display.add(new InfusionDisplayData.Entry(entry.getKey(), self, json.deepCopy()));
                        } catch (RuntimeException exception) {
                            Isorropia.LOGGER.error("Skipping {} {}: {}",
                                    directory, entry.getKey(), exception.getMessage());
                        }
                    });
            // Published even if every file failed, which leaves an empty set of recipes.
            sink.accept(Collections.unmodifiableMap(recipes));
            InfusionDisplayData.serverRecipes(self, display);
            Isorropia.LOGGER.info("Loaded {} {}", recipes.size(), directory);
        }
    }

    /**
     * Matches the fromJson signature of both recipe records.
     */
    @FunctionalInterface
    private interface Parser<T> {
        T parse(ResourceLocation id, JsonObject json);
    }
}
