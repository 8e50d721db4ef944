/*
 * Declares the mod's items through a NeoForge deferred register under the isorropia namespace;
 * each field holds a handle that resolves once the register has run. Most entries go through
 * registerItem, which hands a fresh Item.Properties to the factory. The block items go through the
 * block helper, which reuses the block's id path. forLens maps the four lens singletons to their
 * lens items, so a fitted lens can be turned back into a stack.
 */
package fr.gardalio.isorropia.common.items;

import fr.gardalio.isorropia.common.blocks.BlocksIS;
import fr.gardalio.isorropia.common.items.misc.ItemCat;
import fr.gardalio.isorropia.common.items.misc.ItemChocolateBucket;
import fr.gardalio.isorropia.common.items.misc.ItemJelly;
import fr.gardalio.isorropia.common.items.misc.ItemPlanarConduit;
import fr.gardalio.isorropia.common.items.misc.ItemSyringeBlood;
import fr.gardalio.isorropia.common.items.misc.ItemSyringeBloodSample;
import fr.gardalio.isorropia.common.items.misc.ItemSyringeEmpty;
import fr.gardalio.isorropia.common.items.misc.ItemSyringeInjection;
import fr.gardalio.isorropia.common.lenses.Lens;
import fr.gardalio.isorropia.common.lenses.Lenses;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds every item of the mod, the block items included. Entries are built when the item registry
 * fills, after the blocks, so the block items can fetch their block then.
 */
public final class ItemsIS {
    /**
     * Declared first because static fields initialise in source order, and every entry below needs
     * this register to exist already. Entries register in this same order.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("isorropia");

    public static final DeferredItem<ItemFocusAnimation> FOCUS_ANIMATION = ITEMS.registerItem("focus_animation", ItemFocusAnimation::new);
    public static final DeferredItem<ItemFocusContainment> FOCUS_CONTAINMENT = ITEMS.registerItem("focus_containment", ItemFocusContainment::new);
    public static final DeferredItem<ItemFocusDisintegration> FOCUS_DISINTEGRATION = ITEMS.registerItem("focus_disintegration", ItemFocusDisintegration::new);
    public static final DeferredItem<ItemFocusIllumination> FOCUS_ILLUMINATION = ITEMS.registerItem("focus_illumination", ItemFocusIllumination::new);
    public static final DeferredItem<ItemFocusLiquefaction> FOCUS_LIQUEFACTION = ITEMS.registerItem("focus_liquefaction", ItemFocusLiquefaction::new);

    public static final DeferredItem<ItemKeystone> KEYSTONE = ITEMS.registerItem("keystone", ItemKeystone::new);
    /**
     * The only entry added with plain register rather than registerItem, so no Item.Properties are
     * built for it here.
     */
    public static final DeferredItem<ItemPlanarConduit> PLANAR_CONDUIT = ITEMS.register("planar_conduit", ItemPlanarConduit::new);

    public static final DeferredItem<ItemSyringeEmpty> SYRINGE_EMPTY = ITEMS.registerItem("syringe_empty", ItemSyringeEmpty::new);
    public static final DeferredItem<ItemSyringeBlood> SYRINGE_BLOOD = ITEMS.registerItem("syringe_blood", ItemSyringeBlood::new);
    public static final DeferredItem<ItemSyringeBloodSample> SYRINGE_BLOOD_SAMPLE = ITEMS.registerItem("syringe_blood_sample", ItemSyringeBloodSample::new);
    /** The injection the blood infuser fills and the syringe projectile gives back. */
    public static final DeferredItem<ItemSyringeInjection> SYRINGE_INJECTION = ITEMS.registerItem("syringe_injection", p -> new ItemSyringeInjection(p, false));
    /** The same brew in a phial, thrown rather than injected. */
    public static final DeferredItem<ItemSyringeInjection> BLAST_PHIAL = ITEMS.registerItem("blast_phial", p -> new ItemSyringeInjection(p, true));

    /**
     * stacksTo(1) is set on the properties handed in before the bucket is built, so a chocolate
     * bucket never stacks.
     */
    public static final DeferredItem<ItemChocolateBucket> CHOCOLATE_BUCKET = ITEMS.registerItem("chocolate_bucket", p -> new ItemChocolateBucket(p.stacksTo(1)));
    /**
     * A plain item with default properties and no class of its own.
     */
    public static final DeferredItem<Item> VOID_PUTTY = ITEMS.registerSimpleItem("void_putty");
    public static final DeferredItem<ItemCat> CAT = ITEMS.registerItem("cat", ItemCat::new);
    public static final DeferredItem<ItemJelly> JELLY = ITEMS.registerItem("jelly", ItemJelly::new);
    /** Worn in a Curios slot; only one fits a head. */
    public static final DeferredItem<Item> SOMATIC_BRAIN = ITEMS.registerItem("somatic_brain", Item::new, new Item.Properties().stacksTo(1));

    /**
     * Plain items with default properties that carry no lens behaviour themselves; forLens is what
     * ties each one to its lens.
     */
    public static final DeferredItem<Item> LENS_AIR = ITEMS.registerSimpleItem("lens_air");
    public static final DeferredItem<Item> LENS_FIRE = ITEMS.registerSimpleItem("lens_fire");
    public static final DeferredItem<Item> LENS_ORDO = ITEMS.registerSimpleItem("lens_ordo");
    public static final DeferredItem<Item> LENS_ENVY = ITEMS.registerSimpleItem("lens_envy");

    /** Named after the soul jar block: a filled one renames itself after its creature. */
    public static final DeferredItem<ItemJarSoul> JAR_SOUL = ITEMS.registerItem("jar_soul", p -> new ItemJarSoul(BlocksIS.JAR_SOUL.get(), p));
    /**
     * Block items from here on. Each one fetches its BlocksIS holder inside the register's
     * factory, and its name follows the block's, so a block at isorropia:vis_dynamo gives the item
     * isorropia:vis_dynamo.
     */
    public static final DeferredItem<BlockItem> MODIFIED_MATRIX = block(BlocksIS.MODIFIED_MATRIX);
    public static final DeferredItem<BlockItem> BLOOD_INFUSER = block(BlocksIS.BLOOD_INFUSER);
    public static final DeferredItem<BlockItem> SOUL_BEACON = block(BlocksIS.SOUL_BEACON);
    public static final DeferredItem<BlockItem> VIS_DYNAMO = block(BlocksIS.VIS_DYNAMO);
    public static final DeferredItem<BlockItem> ESSENTIA_DYNAMO = block(BlocksIS.ESSENTIA_DYNAMO);
    public static final DeferredItem<BlockItem> NODE_MONITOR = block(BlocksIS.NODE_MONITOR);
    public static final DeferredItem<BlockItem> ETHEREAL_SHARD = block(BlocksIS.ETHEREAL_SHARD);
    public static final DeferredItem<BlockItem> TRANSDUCTION_AMPLIFIER = block(BlocksIS.TRANSDUCTION_AMPLIFIER);
    public static final DeferredItem<BlockItem> VORTEX_STABILIZER = block(BlocksIS.VORTEX_STABILIZER);
    public static final DeferredItem<BlockItem> RECOMBINATOR = block(BlocksIS.RECOMBINATOR);
    public static final DeferredItem<BlockItem> SLOT = block(BlocksIS.SLOT);
    public static final DeferredItem<BlockItem> DUST = block(BlocksIS.DUST);

    /**
     * Holds only static handles and is never instantiated.
     */
    private ItemsIS() {
    }

    /** A block item takes its block's id, so the two share their name. */
    private static DeferredItem<BlockItem> block(DeferredHolder<Block, ? extends Block> block) {
        // getPath drops the namespace, so the item always lands in this register's namespace,
        // built as a BlockItem with default properties.
        return ITEMS.registerSimpleBlockItem(block.getId().getPath(), block);
    }

    /**
     * One of the item a lens is fitted from, or empty for an unknown lens. LensManager.itemFor
     * answers from here too, so the wheel and the server agree.
     */
    public static Optional<ItemStack> forLens(ResourceLocation lensId) {
        // Lenses are singletons, so the lens is matched by reference; an id that yields none of
        // AIR, FIRE, ORDO or ENVY leaves item null.
        Lens lens = Lenses.byId(lensId);
        DeferredItem<Item> item = lens == Lenses.AIR ? LENS_AIR : lens == Lenses.FIRE ? LENS_FIRE
                : lens == Lenses.ORDO ? LENS_ORDO : lens == Lenses.ENVY ? LENS_ENVY : null;
        // ofNullable turns that null into an empty result; otherwise each call builds a new
        // one-item stack, so callers may change it freely.
        return Optional.ofNullable(item).map(ItemStack::new);
    }
}
