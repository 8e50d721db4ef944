// Stand-in for tc4port's AspectQueryApi.
package dev.tc4port.thaumcraft.api.aspect;

import com.google.gson.JsonObject;
import dev.tc4port.thaumcraft.common.DataFiles;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public final class AspectQueryApi {
    private static Map<ResourceLocation, AspectAmounts> items;
    private static Map<ResourceLocation, AspectAmounts> entities;

    public static AspectAmounts item(ItemStack stack) {
        if (stack.isEmpty()) return AspectAmounts.EMPTY;
        if (stack.getItem() instanceof AspectItemView view) return view.storedAspectData(stack);
        load();
        return items.getOrDefault(BuiltInRegistries.ITEM.getKey(stack.getItem()), AspectAmounts.EMPTY);
    }

    public static AspectAmounts placedBlock(ItemStack itemForm, BlockState state) {
        load();
        AspectAmounts fromItem = item(itemForm);
        if (!fromItem.amounts().isEmpty()) return fromItem;
        return items.getOrDefault(BuiltInRegistries.BLOCK.getKey(state.getBlock()), AspectAmounts.EMPTY);
    }

    public static AspectAmounts entity(Entity entity) {
        load();
        return entities.getOrDefault(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()), AspectAmounts.EMPTY);
    }

    private static synchronized void load() {
        if (items != null) return;
        items = new HashMap<>();
        entities = new HashMap<>();
        DataFiles.list("aspects").forEach((file, json) -> {
            Map<ResourceLocation, AspectAmounts> target = file.contains(":aspects/entities/") ? entities : items;
            json.entrySet().forEach(e -> target.put(ResourceLocation.parse(e.getKey()), amounts(e.getValue().getAsJsonObject())));
        });
    }

    static AspectAmounts amounts(JsonObject json) {
        Map<AspectId, Integer> map = new LinkedHashMap<>();
        json.entrySet().forEach(e -> map.merge(AspectId.parse(e.getKey()), e.getValue().getAsInt(), Integer::sum));
        return AspectAmounts.of(map);
    }
}
