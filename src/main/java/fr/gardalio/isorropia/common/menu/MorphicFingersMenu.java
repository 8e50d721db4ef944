/*
 * Runs a portable crafting menu with a 3×3 grid, six crystal slots and a result slot, and
 * recomputes the result on the server whenever the grid or crystals change. Each update first
 * looks for an arcane recipe whose research the player has completed, and falls back to vanilla
 * crafting; an arcane result is only shown when its vis can be paid. Vis comes first from the vis
 * network around the player, and any shortfall per channel comes from crystals holding that single
 * aspect, at 100 vis per crystal item. Taking the result pays for it, hands out recipe remainders,
 * uses one item per grid slot and recomputes. On close, grid and crystal contents go back to the
 * player.
 */
package fr.gardalio.isorropia.common.menu;

import dev.tc4port.thaumcraft.api.aspect.AspectAmounts;
import dev.tc4port.thaumcraft.api.aspect.AspectItemView;
import dev.tc4port.thaumcraft.api.aspect.VisAction;
import dev.tc4port.thaumcraft.api.aspect.VisChannel;
import dev.tc4port.thaumcraft.api.node.VisNetworkApi;
import dev.tc4port.thaumcraft.api.recipe.ArcaneCraftingApi;
import dev.tc4port.thaumcraft.api.recipe.ArcaneCraftingRecipe;
import dev.tc4port.thaumcraft.api.research.ResearchApi;

import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * Table morphique : craft 3x3, 6 emplacements de cristaux, sortie preview.
 * Les recettes arcanes paient leur vis via le réseau, puis via les cristaux pour le reste.
 */
public class MorphicFingersMenu extends AbstractContainerMenu {
    private static final int GRID = 3;
    private static final int GRID_SLOTS = GRID * GRID;
    private static final int CRYSTALS = 6;
    /**
     * Each crystal item counts as 100 vis, and recipe vis amounts are scaled by the same factor,
     * so one unit of recipe vis equals one crystal.
     */
    private static final int CRYSTAL_VIS = 100;
    private static final int RESULT_SLOT = 0;
    private static final int GRID_START = 1;
    /**
     * Menu slot layout is result 0, grid 1–9, crystals 10–15, main inventory 16–42, hotbar 43–51;
     * it must match the order of addSlot calls in the constructor.
     */
    private static final int CRYSTAL_START = GRID_START + GRID_SLOTS;
    private static final int PLAYER_START = CRYSTAL_START + CRYSTALS;
    private static final int PLAYER_END = PLAYER_START + 36;
    private static final int HOTBAR_START = PLAYER_START + 27;
    /**
     * Entry i of each array gives the screen position of crystal slot i.
     */
    private static final int[] CRYSTAL_X = {64, 17, 112, 17, 112, 64};
    private static final int[] CRYSTAL_Y = {13, 35, 35, 93, 93, 115};

    private final Inventory playerInventory;
    private final Player player;
    private final CraftingContainer craft;
    private final SimpleContainer crystals;
    private final ResultContainer result;
    /**
     * Set by updateResult, with at most one of the two non-null; read by the result slot and by
     * takeResult to decide how to pay.
     */
    @Nullable
    private ArcaneCraftingRecipe arcane;
    @Nullable
    private CraftingRecipe vanilla;

    public MorphicFingersMenu(int id, Inventory playerInventory) {
        super(MenusIS.MORPHIC_FINGERS.get(), id);
        this.playerInventory = playerInventory;
        this.player = playerInventory.player;
        // Passing this menu makes grid changes call slotsChanged and so updateResult.
        this.craft = new TransientCraftingContainer(this, GRID, GRID);
        this.crystals = new SimpleContainer(CRYSTALS);
        this.result = new ResultContainer();
        // The crystal container is not tied to the menu, so a listener is needed for crystal
        // changes to refresh the result.
        crystals.addListener(container -> updateResult());

        addSlot(new Slot(result, RESULT_SLOT, 160, 64) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public boolean mayPickup(Player player) {
                // An arcane result is handed out only while it can still be paid.
                return hasItem() && (arcane == null || canPay(arcane));
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                // Payment and grid consumption run before the base onTake handling.
                takeResult(player, stack);
                super.onTake(player, stack);
            }
        });

        for (int row = 0; row < GRID; row++) {
            for (int col = 0; col < GRID; col++) {
                addSlot(new Slot(craft, col + row * GRID, 40 + col * 24, 40 + row * 24));
            }
        }

        for (int i = 0; i < CRYSTALS; i++) {
            addSlot(new Slot(crystals, i, CRYSTAL_X[i], CRYSTAL_Y[i]) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return crystalChannel(stack) != null;
                }
            });
        }

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 16 + col * 18, 151 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, 16 + col * 18, 209));
        }

        // Fills the preview for whatever the grid and crystals already hold.
        updateResult();
    }

    @Override
    public void slotsChanged(Container container) {
        updateResult();
    }

    @Nullable
    private static VisChannel crystalChannel(ItemStack stack) {
        // A stack qualifies only if its item exposes aspect data with exactly one aspect that maps
        // to a vis channel; otherwise null, which mayPlace rejects and crystalVis skips.
        if (!(stack.getItem() instanceof AspectItemView view)) {
            return null;
        }
        AspectAmounts amounts = view.storedAspectData(stack);
        if (amounts.amounts().size() != 1) {
            return null;
        }
        return VisChannel.fromAspectId(amounts.amounts().keySet().iterator().next()).orElse(null);
    }

    private void updateResult() {
        // The client keeps arcane and vanilla null and gets the preview through sync, so its
        // mayPickup check reduces to hasItem.
        if (player.level().isClientSide) return;
        arcane = null;
        vanilla = null;
        ItemStack preview = ItemStack.EMPTY;
        var arcaneRecipe = findArcane();
        // An arcane match shadows vanilla: if it cannot be paid, the preview stays empty and
        // vanilla recipes are not tried.
        if (arcaneRecipe.isPresent()) {
            arcane = arcaneRecipe.get();
            if (canPay(arcane)) {
                preview = arcane.assemble(input(), player.level().registryAccess());
            }
        } else {
            var vanillaRecipe = findVanilla();
            if (vanillaRecipe.isPresent()) {
                vanilla = vanillaRecipe.get();
                preview = vanilla.assemble(input(), player.level().registryAccess());
            }
        }
        result.setItem(RESULT_SLOT, preview);
        // Pushes the new result to the client right away.
        broadcastChanges();
    }

    private Optional<ArcaneCraftingRecipe> findArcane() {
        Level level = player.level();
        // The first matching recipe in iteration order wins.
        for (var holder : ArcaneCraftingApi.recipes(level)) {
            ArcaneCraftingRecipe recipe = holder.value();
            if (recipe.matches(input(), level) && knowsResearch(recipe)) {
                return Optional.of(recipe);
            }
        }
        return Optional.empty();
    }

    private boolean knowsResearch(ArcaneCraftingRecipe recipe) {
        // Every required research key must be complete; a recipe with none passes.
        return recipe.requiredResearch(input()).stream().allMatch(key -> ResearchApi.isComplete(player, key));
    }

    private Optional<CraftingRecipe> findVanilla() {
        return player.level().getRecipeManager()
                .getRecipeFor(RecipeType.CRAFTING, input(), player.level())
                .map(RecipeHolder::value);
    }

    private CraftingInput input() {
        return craft.asCraftInput();
    }

    private boolean canPay(ArcaneCraftingRecipe recipe) {
        return payment(recipe, VisAction.SIMULATE) != null;
    }

    @Nullable
    private Payment payment(ArcaneCraftingRecipe recipe, VisAction action) {
        Map<VisChannel, Integer> vis = recipe.vis(input());
        // A recipe with no vis cost is payable with an empty payment, on either side.
        if (vis.isEmpty()) {
            return new Payment(Map.of(), Map.of());
        }
        // Off the server there is no network to drain, so a vis cost is reported unpayable.
        if (!(player.level() instanceof ServerLevel level)) {
            return null;
        }
        // Nothing is drained for real unless every channel can be paid.
        if (action == VisAction.EXECUTE && !canPay(recipe)) {
            return null;
        }

        EnumMap<VisChannel, Integer> network = new EnumMap<>(VisChannel.class);
        EnumMap<VisChannel, Integer> crystal = new EnumMap<>(VisChannel.class);
        for (var entry : vis.entrySet()) {
            // For example, a cost of 3 on a channel needs 300; if the network gives 120, the
            // missing 180 must be covered by at least 2 matching crystals.
            int required = entry.getValue() * CRYSTAL_VIS;
            int drained = VisNetworkApi.drain(level, player.blockPosition(), entry.getKey(), required, action);
            int missing = required - drained;
            if (missing > 0) {
                // Crystals are only counted here; they are spent later in takeResult, using the
                // amounts stored in the crystal map.
                if (crystalVis(entry.getKey()) < missing) {
                    return null;
                }
                crystal.put(entry.getKey(), missing);
            }
            // In EXECUTE mode the drain has already happened by this point; the map records how
            // much came from the network.
            if (drained > 0) {
                network.put(entry.getKey(), drained);
            }
        }
        return new Payment(network, crystal);
    }

    /**
     * Sums stack count × 100 over every crystal slot whose single aspect maps to this channel.
     */
    private int crystalVis(VisChannel channel) {
        int vis = 0;
        for (int i = 0; i < crystals.getContainerSize(); i++) {
            if (crystalChannel(crystals.getItem(i)) == channel) {
                vis += crystals.getItem(i).getCount() * CRYSTAL_VIS;
            }
        }
        return vis;
    }

    private void takeResult(Player player, ItemStack picked) {
        ArcaneCraftingRecipe arcaneRecipe = arcane;
        CraftingRecipe vanillaRecipe = vanilla;
        if (arcaneRecipe != null) {
            // EXECUTE re-checks by simulation before draining the network for real.
            Payment payment = payment(arcaneRecipe, VisAction.EXECUTE);
            if (payment == null) {
                // When payment fails, the result is refreshed and neither grid items nor crystals
                // are consumed.
                updateResult();
                return;
            }
            for (var entry : payment.crystals().entrySet()) {
                spendCrystals(entry.getKey(), entry.getValue());
            }
            // Remainders go into the player inventory, or are dropped at the player when it is
            // full.
            for (var remainder : arcaneRecipe.getRemainingItems(input())) {
                if (!remainder.isEmpty() && !playerInventory.add(remainder)) {
                    player.drop(remainder, false);
                }
            }
        } else if (vanillaRecipe != null) {
            for (var remainder : vanillaRecipe.getRemainingItems(input())) {
                if (!remainder.isEmpty() && !playerInventory.add(remainder)) {
                    player.drop(remainder, false);
                }
            }
        } else {
            // With no recipe selected nothing is consumed.
            return;
        }

        // Uses one item from each non-empty grid slot.
        for (int i = 0; i < craft.getContainerSize(); i++) {
            if (!craft.getItem(i).isEmpty()) {
                craft.removeItem(i, 1);
            }
        }
        updateResult();
    }

    private void spendCrystals(VisChannel channel, int vis) {
        int remaining = vis;
        // The loop stops once the owed vis is covered.
        for (int i = 0; i < crystals.getContainerSize() && remaining > 0; i++) {
            ItemStack stack = crystals.getItem(i);
            if (crystalChannel(stack) != channel) {
                continue;
            }
            // Only whole crystals are removed, rounding up. For example, a remaining 180 takes 2
            // items from the first matching stacks.
            int count = Math.min(stack.getCount(), (remaining + CRYSTAL_VIS - 1) / CRYSTAL_VIS);
            crystals.removeItem(i, count);
            // Because whole crystals are taken, remaining can go below zero; the excess is not
            // refunded.
            remaining -= count * CRYSTAL_VIS;
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotId) {
        Slot slot = this.slots.get(slotId);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }

        ItemStack source = slot.getItem();
        ItemStack copy = source.copy();
        // The result goes to the player inventory from the end, so the hotbar is tried first, and
        // onQuickCraft reports the crafted amount.
        if (slotId == RESULT_SLOT) {
            if (!moveItemStackTo(source, PLAYER_START, this.slots.size(), true)) {
                return ItemStack.EMPTY;
            }
            slot.onQuickCraft(source, copy);
        } else if (slotId >= PLAYER_START) {
            // cristaux d'abord, puis grille, sinon bascule inventaire <-> barre rapide
            if (crystalChannel(source) != null && moveItemStackTo(source, CRYSTAL_START, PLAYER_START, false)) {
            } else if (moveItemStackTo(source, GRID_START, CRYSTAL_START, false)) {
            } else if (!moveItemStackTo(source, slotId < HOTBAR_START ? HOTBAR_START : PLAYER_START,
                    slotId < HOTBAR_START ? this.slots.size() : HOTBAR_START, false)) {
                // Not a crystal and no room in the grid or in the other inventory section, so
                // nothing moves.
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(source, PLAYER_START, this.slots.size(), false)) {
            return ItemStack.EMPTY;
        }

        if (source.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // An unchanged count means nothing moved; returning empty stops the caller from repeating
        // the move.
        if (source.getCount() == copy.getCount()) {
            return ItemStack.EMPTY;
        }

        // For the result slot this runs takeResult, which pays, consumes the grid and recomputes
        // the preview.
        slot.onTake(player, source);
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu is not bound to a block, so there is nothing in the world to go out of range
        // of.
        return true;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        if (player.level().isClientSide) {
            return;
        }
        // removeItemNoUpdate empties slots without firing change notifications, so updateResult
        // does not run for each emptied slot.
        for (int i = 0; i < craft.getContainerSize(); i++) {
            drop(craft.removeItemNoUpdate(i), player);
        }
        for (int i = 0; i < crystals.getContainerSize(); i++) {
            drop(crystals.removeItemNoUpdate(i), player);
        }
    }

    private void drop(ItemStack stack, Player player) {
        // Empty stacks are skipped; anything the inventory cannot hold is dropped at the player.
        if (!stack.isEmpty() && !playerInventory.add(stack)) {
            player.drop(stack, false);
        }
    }

    /**
     * Per-channel vis taken from the network and owed from crystals.
     */
    private record Payment(Map<VisChannel, Integer> network, Map<VisChannel, Integer> crystals) {
    }
}
