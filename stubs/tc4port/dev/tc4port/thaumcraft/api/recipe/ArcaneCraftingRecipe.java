// Stand-in for tc4port's ArcaneCraftingRecipe.
package dev.tc4port.thaumcraft.api.recipe;

import dev.tc4port.thaumcraft.api.aspect.VisChannel;
import dev.tc4port.thaumcraft.api.research.ResearchKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

// Ingredients are item ids or "#tag" ids; a shaped recipe has rows of keys (' ' = empty), a shapeless one has none.
public record ArcaneCraftingRecipe(List<String> rows, Map<Character, String> key, List<String> ingredients,
        ResourceLocation resultId, int resultCount, Map<VisChannel, Integer> visCost, List<ResearchKey> research)
        implements Recipe<CraftingInput> {

    public boolean matches(CraftingInput input, Level level) {
        if (rows.isEmpty()) return shapeless(input);
        int w = rows.get(0).length();
        if (input.width() != w || input.height() != rows.size()) return false;
        for (int y = 0; y < rows.size(); y++) {
            for (int x = 0; x < w; x++) {
                char c = rows.get(y).charAt(x);
                if (!test(c == ' ' ? "" : key.get(c), input.getItem(x + y * w))) return false;
            }
        }
        return true;
    }

    private boolean shapeless(CraftingInput input) {
        List<String> left = new ArrayList<>(ingredients);
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) continue;
            int match = -1;
            for (int j = 0; j < left.size() && match < 0; j++) {
                if (test(left.get(j), stack)) match = j;
            }
            if (match < 0) return false;
            left.remove(match);
        }
        return left.isEmpty();
    }

    private static boolean test(String ingredient, ItemStack stack) {
        if (ingredient.isEmpty()) return stack.isEmpty();
        if (stack.isEmpty()) return false;
        if (ingredient.startsWith("#")) return stack.is(TagKey.create(Registries.ITEM, ResourceLocation.parse(ingredient.substring(1))));
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(ResourceLocation.parse(ingredient));
    }

    public Collection<ResearchKey> requiredResearch(CraftingInput input) {
        return research;
    }

    public Map<VisChannel, Integer> vis(CraftingInput input) {
        return visCost;
    }

    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return getResultItem(registries);
    }

    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return new ItemStack(BuiltInRegistries.ITEM.get(resultId), resultCount);
    }

    public boolean canCraftInDimensions(int width, int height) {
        return rows.isEmpty() ? ingredients.size() <= width * height : rows.size() <= height && rows.get(0).length() <= width;
    }

    // Arcane recipes load from data/<ns>/arcane_recipe through ArcaneCraftingApi, not through a serializer.
    public RecipeSerializer<?> getSerializer() {
        return null;
    }

    public RecipeType<?> getType() {
        return ArcaneCraftingApi.TYPE;
    }
}
