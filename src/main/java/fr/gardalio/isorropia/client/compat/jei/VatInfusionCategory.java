/*
 * Builds one JEI page per infusion entry, reading every value from the entry's JSON object through
 * lenient readers that fall back to empty, zero or null when a field is missing or has the wrong
 * type. setRecipe places up to eight ingredient slots on a circle around a fixed matrix slot. draw
 * paints text lines and aspect icons at fixed rows through the VatJeiRender helpers. The self flag
 * is fixed per instance and only switches the title and the action line. The research key is
 * parsed again on each draw and tooltip call, so no per-recipe state is kept between calls.
 */
package fr.gardalio.isorropia.client.compat.jei;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.tc4port.thaumcraft.api.aspect.AspectApi;
import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.api.client.ThaumcraftClientRenderApi;
import dev.tc4port.thaumcraft.api.research.ResearchKey;

import fr.gardalio.isorropia.common.infusion.InfusionDisplayData;
import fr.gardalio.isorropia.common.infusion.InfusionJson;
import fr.gardalio.isorropia.common.items.ItemsIS;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * One page per vat infusion: the ingredients in a ring around the matrix, the essentia
 * cost as aspect icons, and the action, target, result, vis, instability and research as text lines.
 *
 * Everything is read straight from the entry's JSON.
 */
public final class VatInfusionCategory implements IRecipeCategory<InfusionDisplayData.Entry> {
    /**
     * Page size in GUI pixels, used for the background. Text lines are fitted to 140 pixels,
     * leaving a two-pixel margin on each side.
     */
    public static final int WIDTH = 144;
    public static final int HEIGHT = 136;

    /** The ingredient ring around the matrix. */
    private static final int RING_CENTER_X = 50;
    private static final int RING_CENTER_Y = 45;
    private static final int RING_RADIUS = 30;
    /**
     * Ingredients past the eighth get no slot; with ten ingredients, eight slots are shown 45
     * degrees apart.
     */
    private static final int MAX_RING = 8;

    // Rows of the lower text lines.
    private static final int ASPECT_Y = 84;
    private static final int VIS_Y = 104;
    private static final int INSTABILITY_Y = 114;
    private static final int RESEARCH_Y = 124;

    private static final int ACTION_Y = 0;
    private static final int TARGET_Y = 10;
    private static final int RESULT_Y = 72;
    /**
     * ARGB colours with full alpha: dark grey for the action line, lighter grey for the other text
     * lines.
     */
    private static final int LABEL_COLOR = 0xFF3F3F3F;
    private static final int MUTED_COLOR = 0xFF777777;

    private final RecipeType<InfusionDisplayData.Entry> type;
    /**
     * Picks the title and action wording for this instance; recipes are not filtered here.
     */
    private final boolean self;
    private final IDrawable background;
    private final IDrawable icon;

    public VatInfusionCategory(IGuiHelper gui, RecipeType<InfusionDisplayData.Entry> type, boolean self) {
        this.type = type;
        this.self = self;
        // The background is the altar art alone, taken from the book overlay texture; the gui
        // helper is only used for the tab icon.
        background = VatJeiRender.bookBackground(WIDTH, HEIGHT, VatJeiRender.ALTAR);
        icon = gui.createDrawableItemStack(new ItemStack(ItemsIS.MODIFIED_MATRIX.get()));

    }

    @Override
    public RecipeType<InfusionDisplayData.Entry> getRecipeType() {
        return type;
    }

    @Override
    public Component getTitle() {
        return Component.translatable(self ? "jei.isorropia.self_infusions" : "jei.isorropia.creature_infusions");
    }

    @Override
    public IDrawable getBackground() {
        return background;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, InfusionDisplayData.Entry recipe, IFocusGroup focuses) {
        JsonObject json = recipe.json();
        List<Ingredient> components;
        // Any RuntimeException while reading the ingredients leaves the ring empty, so the page
        // still shows with only the matrix. Without a client level, the ingredients are read with
        // null registry access.
        try {
            ClientLevel level = Minecraft.getInstance().level;
            components = InfusionJson.ingredients(json, level == null ? null : level.registryAccess());
        } catch (RuntimeException malformed) {
            components = List.of();
        }

        // Slots are spaced evenly, starting straight up at -90 degrees and going clockwise on
        // screen because y grows downward. With four ingredients the step is 90, so the first
        // point is (50, 15) and the second is (80, 45).
        int count = Math.min(components.size(), MAX_RING);
        // With no ingredients the step is 0 and the loop does not run, so the division is skipped.
        float step = count == 0 ? 0 : 360f / count;
        float angle = -90;
        for (int i = 0; i < count; i++) {
            // The int casts truncate toward zero, so a position can be a pixel off the exact
            // circle.
            int cx = RING_CENTER_X + (int) (RING_RADIUS * Mth.cos(angle * Mth.DEG_TO_RAD));
            int cy = RING_CENTER_Y + (int) (RING_RADIUS * Mth.sin(angle * Mth.DEG_TO_RAD));
            // Subtracting 8 centres each 16-pixel slot on its point, and the extra 2 moves the
            // ring two pixels below the matrix slot at (42, 37), which sits exactly on (50, 45).
            // The first of four ingredients therefore gets the slot at (42, 9).
            builder.addSlot(RecipeIngredientRole.INPUT, cx - 8, cy - 8 + 2).addIngredients(components.get(i));
            angle += step;
        }

        // Render-only, so the matrix is drawn but does not count as an input in recipe lookups.
        builder.addSlot(RecipeIngredientRole.RENDER_ONLY, 42, 37)
                .addItemStack(new ItemStack(ItemsIS.MODIFIED_MATRIX.get()));
    }

    @Override
    public void draw(InfusionDisplayData.Entry recipe, IRecipeSlotsView slots, GuiGraphics graphics, double mouseX, double mouseY) {
        JsonObject json = recipe.json();
        // The action line is always drawn; each later line is skipped when its value is missing or
        // zero.
        VatJeiRender.drawCenteredFittedString(graphics, Component.translatable(self ? "jei.isorropia.self_action" : "jei.isorropia.creature_action"), WIDTH / 2, ACTION_Y, LABEL_COLOR, 140);

        Component target = targetLabel(json);
        if (target != null) {
            VatJeiRender.drawCenteredFittedString(graphics, target, WIDTH / 2, TARGET_Y, MUTED_COLOR, 140);
        }

        Component result = resultLabel(json);
        if (result != null) {
            VatJeiRender.drawCenteredFittedString(graphics, result, WIDTH / 2, RESULT_Y, MUTED_COLOR, 140);
        }

        // The essentia cost: one icon per aspect with its amount, centred on the page.
        List<AspectCost> aspects = aspects(json);
        // With eight aspects the step shrinks to (140 - 16) / 7 = 17 and the row starts at 2 + 2 =
        // 4. With three aspects it stays 20 and the row starts at 2 + 42 = 44. The leading 2
        // matches the margin of the 140-wide text area.
        int aspectStep = VatJeiRender.fittedAspectStep(140, aspects.size(), VatJeiRender.ASPECT_STEP);
        int startX = 2 + VatJeiRender.centeredAspectX(140, aspects.size(), aspectStep);
        Font font = Minecraft.getInstance().font;
        for (int i = 0; i < aspects.size(); i++) {
            int x = startX + i * aspectStep;
            ThaumcraftClientRenderApi.drawAspect(graphics, aspects.get(i).id(), x, ASPECT_Y, 1F);
            String amount = String.valueOf(aspects.get(i).amount());
            // The amount is right-aligned to end at x + 17, just past the 16-pixel icon. It starts
            // nine pixels down, over the icon's lower half, and is drawn white with a shadow.
            graphics.drawString(font, amount, x + 17 - font.width(amount), ASPECT_Y + 9, 0xFFFFFF, true);
        }

        Component vis = visLabel(json);
        if (vis != null) {
            VatJeiRender.drawCenteredFittedString(graphics, vis, WIDTH / 2, VIS_Y, MUTED_COLOR, 140);
        }
        // A missing, non-numeric or zero instability hides the line; negative values are still
        // shown.
        int instability = integer(json, "instability");
        if (instability != 0) {
            VatJeiRender.drawCenteredFittedString(graphics, Component.translatable("jei.isorropia.instability", instability), WIDTH / 2, INSTABILITY_Y, MUTED_COLOR, 140);
        }

        // The research row only appears when the research field parses to a key.
        VatJeiRender.drawResearch(graphics, research(json), WIDTH, RESEARCH_Y);
    }

    @Override
    public void getTooltip(ITooltipBuilder tooltip, InfusionDisplayData.Entry recipe, IRecipeSlotsView slots, double mouseX, double mouseY) {
        // Only the research row has a tooltip. Its hover box spans the full page width and ten
        // pixels from RESEARCH_Y, the same row draw uses.
        VatJeiRender.addResearchTooltip(tooltip, research(recipe.json()), WIDTH, RESEARCH_Y, mouseX, mouseY);
    }

    @Nullable
    private static Component targetLabel(JsonObject json) {
        JsonObject target = object(json, "target");
        if (target == null) {
            return null;
        }
        // Entity takes precedence over tag, and tag over type. Entity and tag may be a string or
        // an array, and for an array only the first element is named, so a tag array of a and b
        // shows as #a.
        if (target.has("entity")) {
            return Component.translatable("jei.isorropia.target", string(target, "entity"));
        }
        if (target.has("tag")) {
            return Component.translatable("jei.isorropia.target", "#" + string(target, "tag"));
        }
        // Without an entity or tag, the type string picks a translated label and defaults to any.
        // An array-valued type also falls back to any, because this reader only accepts
        // primitives.
        return Component.translatable("jei.isorropia.target", Component.translatable("jei.isorropia.target." + string(target, "type", "any")));
    }

    @Nullable
    private static Component resultLabel(JsonObject json) {
        String kind = string(json, "kind", "");
        // The kind decides the result line. specie names an entity type, organ names a translated
        // organ, and any other or missing kind falls back to the research name. In every branch an
        // empty value means no line.
        if (kind.equals("specie")) {
            String result = string(json, "result", "");
            return result.isEmpty() ? null : Component.translatable("jei.isorropia.result", entityName(result));
        }
        if (kind.equals("organ")) {
            String organ = string(json, "organ", "");
            return organ.isEmpty() ? null : Component.translatable("jei.isorropia.organ", Component.translatable("jei.isorropia.organ." + organ));
        }
        String research = string(json, "research", "");
        return research.isEmpty() ? null : Component.translatable("jei.isorropia.result", Component.translatable("tc.research_name." + research));
    }

    /**
     * The entity type's display name, or the raw id when it is unknown or malformed.
     */
    private static Component entityName(String id) {
        try {
            ResourceLocation location = ResourceLocation.parse(id);
            // containsKey is checked first, so an unknown id shows as its raw text rather than as
            // whatever the registry returns for a missing key. Ids that fail to parse land in the
            // catch below.
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.containsKey(location)
                    ? BuiltInRegistries.ENTITY_TYPE.get(location)
                    : null;
            return type == null ? Component.literal(id) : type.getDescription();
        } catch (RuntimeException malformedId) {
            return Component.literal(id);
        }
    }

    @Nullable
    private static Component visLabel(JsonObject json) {
        JsonObject vis = object(json, "vis");
        // Returns null for a missing or empty vis object, and also when every amount is zero or
        // non-numeric.
        if (vis == null || vis.size() == 0) {
            return null;
        }
        List<String> entries = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : vis.entrySet()) {
            int amount = amount(entry.getValue());
            // Zero amounts are dropped, so amounts of 3 and 0 yield one entry: the first aspect's
            // name followed by 3. The kept entries follow the JSON order and are joined with
            // commas.
            if (amount != 0) {
                entries.add(aspectName(entry.getKey()) + " " + amount);
            }
        }
        return entries.isEmpty() ? null : Component.literal(String.join(", ", entries));
    }

    /**
     * Falls back to the raw id when parsing or naming throws, so a bad key still shows as text.
     */
    private static String aspectName(String id) {
        try {
            return AspectApi.tooltipName(AspectId.parse(id)).getString();
        } catch (RuntimeException unknownAspect) {
            return id;
        }
    }

    private static List<AspectCost> aspects(JsonObject json) {
        JsonObject aspects = object(json, "aspects");
        if (aspects == null) {
            return List.of();
        }
        List<AspectCost> parsed = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : aspects.entrySet()) {
            try {
                // Unlike the vis line, a zero or non-numeric amount is kept here and drawn as 0;
                // only ids that fail to parse are dropped.
                parsed.add(new AspectCost(AspectId.parse(entry.getKey()), amount(entry.getValue())));
            } catch (RuntimeException malformedAspect) {
                // Aspects that fail to parse are left out.
            }
        }
        return parsed;
    }

    /**
     * Returns null for a missing, empty or unparsable research id; callers treat null as no
     * research row and no tooltip.
     */
    private static ResearchKey research(JsonObject json) {
        String id = string(json, "research", "");
        if (id.isEmpty()) {
            return null;
        }
        try {
            return ResearchKey.parse(id);
        } catch (RuntimeException malformedKey) {
            return null;
        }
    }

    @Nullable
    private static JsonObject object(JsonObject json, String name) {
        JsonElement element = json.get(name);
        // Returns null unless the field is a JSON object, so arrays and primitives read as absent.
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    private static String string(JsonObject json, String name, String fallback) {
        JsonElement element = json.get(name);
        // Any primitive is accepted, so a number or boolean comes back as its text. Objects,
        // arrays and JSON null give the fallback.
        return element != null && element.isJsonPrimitive() ? element.getAsString() : fallback;
    }

    /**
     * Reads a string field, or the first element when the field is an array;
     * empty when missing.
     */
    private static String string(JsonObject json, String name) {
        JsonElement element = json.get(name);
        if (element == null) {
            return "";
        }
        if (element.isJsonArray()) {
            JsonArray values = element.getAsJsonArray();
            // An empty array gives the empty string; otherwise only the first element is read.
            return values.size() == 0 ? "" : values.get(0).getAsString();
        }
        return element.isJsonPrimitive() ? element.getAsString() : "";
    }

    private static int amount(@Nullable JsonElement element) {
        // Only numeric primitives count, so a quoted "5" or a boolean gives 0. A fractional value
        // is truncated by getAsInt, so 2.7 becomes 2.
        return element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()
                ? element.getAsInt()
                : 0;
    }

    private static int integer(JsonObject json, String name) {
        return amount(json.get(name));
    }

    /**
     * Pairs a parsed aspect with its amount for the aspect row.
     */
    private record AspectCost(AspectId id, int amount) {
    }
}
