// Stand-in for JEI's plugin loader and runtime: finds @JeiPlugin classes, calls them in JEI's order and keeps what they register.
package mezz.jei.host;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.stream.Stream;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public final class JeiHost implements IRecipeCategoryRegistration, IRecipeCatalystRegistration, IRecipeRegistration,
        IJeiRuntime, IRecipeManager, IJeiHelpers, IGuiHelper {
    public record Slot(RecipeIngredientRole role, int x, int y, List<Object> ingredients) implements IRecipeSlotBuilder {
        public IRecipeSlotBuilder addIngredients(Ingredient ingredient) {
            ingredients.add(ingredient);
            return this;
        }

        public IRecipeSlotBuilder addItemStack(ItemStack stack) {
            ingredients.add(stack);
            return this;
        }
    }

    public record Info(ItemStack stack, List<Component> lines) {
    }

    public final List<IModPlugin> plugins = new ArrayList<>();
    public final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    public final List<Info> info = new ArrayList<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Set<Object> hidden = Collections.newSetFromMap(new IdentityHashMap<>());

    // With no classes given, every class path folder is scanned for @JeiPlugin classes.
    public static JeiHost start(Class<?>... pluginClasses) throws Exception {
        JeiHost host = new JeiHost();
        for (Class<?> type : pluginClasses.length == 0 ? scan() : List.of(pluginClasses)) {
            host.plugins.add((IModPlugin) type.getDeclaredConstructor().newInstance());
        }
        // Only these four plugin calls are made, in JEI's relative order; JEI also calls
        // registration methods that this IModPlugin does not declare, such as ingredient and GUI
        // handler registration.
        host.plugins.forEach(plugin -> plugin.registerCategories(host));
        host.plugins.forEach(plugin -> plugin.registerRecipes(host));
        host.plugins.forEach(plugin -> plugin.registerRecipeCatalysts(host));
        host.plugins.forEach(plugin -> plugin.onRuntimeAvailable(host));
        return host;
    }

    public void stop() {
        plugins.forEach(IModPlugin::onRuntimeUnavailable);
    }

    static List<Class<?>> scan() throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<Class<?>> found = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources(""))) {
            // Only directory entries of the class path are walked, so a plugin inside a jar is
            // never found here, whereas JEI loads annotated plugins from every loaded mod.
            if (!url.getProtocol().equals("file")) {
                continue;
            }
            Path root = Path.of(url.toURI());
            try (Stream<Path> files = Files.walk(root)) {
                files.map(file -> root.relativize(file).toString()).filter(name -> name.endsWith(".class")).forEach(name -> {
                    try {
                        Class<?> type = Class.forName(name.substring(0, name.length() - 6).replace(root.getFileSystem().getSeparator(), "."), false, loader);
                        if (type.isAnnotationPresent(JeiPlugin.class)) {
                            found.add(type);
                        }
                    } catch (ReflectiveOperationException | LinkageError unloadable) {
                        // A class whose dependencies are absent is no plugin JEI could load either.
                    }
                });
            }
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private <T> IRecipeCategory<T> category(RecipeType<T> type) {
        return (IRecipeCategory<T>) categories.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> recipes(RecipeType<T> type) {
        return (List<T>) recipes.getOrDefault(type, List.of()).stream().filter(recipe -> !hidden.contains(recipe)).toList();
    }

    public <T> List<Slot> layout(RecipeType<T> type, T recipe) {
        List<Slot> slots = new ArrayList<>();
        category(type).setRecipe((role, x, y) -> {
            Slot slot = new Slot(role, x, y, new ArrayList<>());
            slots.add(slot);
            return slot;
        }, recipe, () -> true);
        return slots;
    }

    // One recipe page as JEI draws it: the background at the page origin, then the category's own drawing.
    public <T> void draw(RecipeType<T> type, T recipe, GuiGraphics graphics, double mouseX, double mouseY) {
        IRecipeCategory<T> category = category(type);
        IRecipeSlotsView slots = view(layout(type, recipe));
        if (category.getBackground() != null) {
            category.getBackground().draw(graphics, 0, 0);
        }
        category.draw(recipe, slots, graphics, mouseX, mouseY);
    }

    public <T> List<Component> tooltip(RecipeType<T> type, T recipe, double mouseX, double mouseY) {
        List<Component> lines = new ArrayList<>();
        category(type).getTooltip(lines::add, recipe, view(layout(type, recipe)), mouseX, mouseY);
        return lines;
    }

    private static IRecipeSlotsView view(List<Slot> slots) {
        return () -> slots;
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public IGuiHelper getGuiHelper() {
        return this;
    }

    @Override
    public IRecipeManager getRecipeManager() {
        return this;
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... added) {
        for (IRecipeCategory<?> category : added) {
            categories.put(category.getRecipeType(), category);
        }
    }

    @Override
    public void addRecipeCatalyst(ItemStack catalyst, RecipeType<?>... types) {
        for (RecipeType<?> type : types) {
            catalysts.computeIfAbsent(type, key -> new ArrayList<>()).add(catalyst);
        }
    }

    @Override
    public <T> void addRecipes(RecipeType<T> type, List<T> added) {
        recipes.computeIfAbsent(type, key -> new ArrayList<>()).addAll(added);
    }

    @Override
    public <T> void hideRecipes(RecipeType<T> type, Collection<T> hide) {
        // The type is ignored here and recipes are hidden by identity across every type, unlike
        // JEI, which hides them in the named recipe type only.
        hidden.addAll(hide);
    }

    @Override
    public void addItemStackInfo(ItemStack stack, Component... lines) {
        info.add(new Info(stack, List.of(lines)));
    }

    @Override
    public IDrawable createDrawableItemStack(ItemStack stack) {
        return new IDrawable() {
            public int getWidth() {
                return 16;
            }

            public int getHeight() {
                return 16;
            }

            public void draw(GuiGraphics graphics, int x, int y) {
                graphics.renderItem(stack, x, y);
            }
        };
    }
}
