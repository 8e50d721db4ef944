/*
 * Wires the mod's client-side content into NeoForge during startup. Each static handler answers
 * one registration event on the mod bus and binds registered items, entities, block entities,
 * menus and model layers to their renderers, screens, item properties, tint handlers and HUD
 * layers. The handlers share no state and only read registry holders through get(), so those
 * registries must already be filled when these events fire. Two handlers listen for
 * FMLClientSetupEvent and two for EntityRenderersEvent.RegisterRenderers, and neither pair depends
 * on the order its members run in.
 */
package fr.gardalio.isorropia.client;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.client.curio.SomaticBrainCurioRenderer;
import fr.gardalio.isorropia.client.fx.ContainmentFx;
import fr.gardalio.isorropia.client.gui.BloodInfuserScreen;
import fr.gardalio.isorropia.client.gui.MorphicFingersScreen;
import fr.gardalio.isorropia.client.gui.VisDynamoScreen;
import fr.gardalio.isorropia.client.hud.LensHud;
import fr.gardalio.isorropia.client.hud.LensWheel;
import fr.gardalio.isorropia.client.hud.MatrixReadout;
import fr.gardalio.isorropia.client.model.BloodInfuserModel;
import fr.gardalio.isorropia.client.model.DynamoBaseModel;
import fr.gardalio.isorropia.client.model.EtherealShardModel;
import fr.gardalio.isorropia.client.model.JellyColors;
import fr.gardalio.isorropia.client.model.MatrixCubeModel;
import fr.gardalio.isorropia.client.model.ModelJelly;
import fr.gardalio.isorropia.client.model.ModelJellyRabbit;
import fr.gardalio.isorropia.client.model.ModelSomaticBrain;
import fr.gardalio.isorropia.client.model.ModelSyringe;
import fr.gardalio.isorropia.client.model.RecombinatorModel;
import fr.gardalio.isorropia.client.renderer.entities.RenderAlchemitePrimed;
import fr.gardalio.isorropia.client.renderer.entities.RenderAnimatedBlock;
import fr.gardalio.isorropia.client.renderer.entities.RenderChickenVariant;
import fr.gardalio.isorropia.client.renderer.entities.RenderChocolateCow;
import fr.gardalio.isorropia.client.renderer.entities.RenderEmber;
import fr.gardalio.isorropia.client.renderer.entities.RenderGolemTH;
import fr.gardalio.isorropia.client.renderer.entities.RenderGravekeeper;
import fr.gardalio.isorropia.client.renderer.entities.RenderGuardianPanther;
import fr.gardalio.isorropia.client.renderer.entities.RenderHangingLabel;
import fr.gardalio.isorropia.client.renderer.entities.RenderHellHound;
import fr.gardalio.isorropia.client.renderer.entities.RenderJellyRabbit;
import fr.gardalio.isorropia.client.renderer.entities.RenderOrePig;
import fr.gardalio.isorropia.client.renderer.entities.RenderSheeder;
import fr.gardalio.isorropia.client.renderer.entities.RenderSyringe;
import fr.gardalio.isorropia.client.renderer.entities.RenderTaintPig;
import fr.gardalio.isorropia.client.renderer.tiles.RenderBloodInfuser;
import fr.gardalio.isorropia.client.renderer.tiles.RenderDynamo;
import fr.gardalio.isorropia.client.renderer.tiles.RenderEtherealShard;
import fr.gardalio.isorropia.client.renderer.tiles.RenderJarSoul;
import fr.gardalio.isorropia.client.renderer.tiles.RenderModifiedMatrix;
import fr.gardalio.isorropia.client.renderer.tiles.RenderNodeMonitor;
import fr.gardalio.isorropia.client.renderer.tiles.RenderPortal;
import fr.gardalio.isorropia.client.renderer.tiles.RenderRecombinator;
import fr.gardalio.isorropia.client.renderer.tiles.RenderSoulBeacon;
import fr.gardalio.isorropia.client.renderer.tiles.RenderTransductionAmplifier;
import fr.gardalio.isorropia.client.renderer.tiles.RenderVat;
import fr.gardalio.isorropia.client.renderer.tiles.RenderVortex;
import fr.gardalio.isorropia.client.renderer.tiles.RenderVortexStabilizer;
import fr.gardalio.isorropia.common.blocks.BlocksIS;
import fr.gardalio.isorropia.common.entities.EntitiesIS;
import fr.gardalio.isorropia.common.items.ItemFocusIllumination;
import fr.gardalio.isorropia.common.items.ItemKeystone;
import fr.gardalio.isorropia.common.items.ItemsIS;
import fr.gardalio.isorropia.common.items.misc.ItemCat;
import fr.gardalio.isorropia.common.items.misc.ItemJelly;
import fr.gardalio.isorropia.common.menu.BloodInfuserMenu;
import fr.gardalio.isorropia.common.menu.MenusIS;
import fr.gardalio.isorropia.common.menu.MorphicFingersMenu;
import fr.gardalio.isorropia.common.menu.VisDynamoMenu;
import fr.gardalio.isorropia.common.tiles.TileSlot;
import fr.gardalio.isorropia.common.tiles.TilesIS;

import net.minecraft.client.renderer.entity.SheepRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

import top.theillusivec4.curios.api.client.CuriosRendererRegistry;

/**
 * Registered only on the physical client, so a dedicated server never runs these handlers.
 */
@EventBusSubscriber(modid = "isorropia", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {

    private ClientSetup() {
    }

    /**
     * Both property functions divide an integer by 100 so model overrides can select a variant by
     * threshold: a cat type with ordinal 3 yields 0.03, and colour index 12 yields 0.12.
     * Registration is queued with enqueueWork so it runs on the main thread after parallel mod
     * setup, not on a setup worker thread.
     */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Model property selecting the cat variant
        event.enqueueWork(() -> ItemProperties.register(ItemsIS.CAT.get(), Isorropia.id("cat"),
                (stack, level, holder, seed) -> ItemCat.getType(stack).ordinal() / 100F));
        // Model property selecting the focus frame by colour index; deliberately not clamped
        event.enqueueWork(() -> ItemProperties.register(ItemsIS.FOCUS_ILLUMINATION.get(), Isorropia.id("colour"),
                (stack, level, holder, seed) -> ItemFocusIllumination.colour(stack) / 100F));
        // Also deferred to the main thread through the work queue.
        event.enqueueWork(ContainmentFx::register);
    }

    /**
     * Maps each model's layer location to the factory that builds its mesh; any of these LAYER
     * locations that a renderer bakes needs its entry here, since baking an unregistered layer
     * fails.
     */
    @SubscribeEvent
    public static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(ModelJellyRabbit.LAYER, ModelJellyRabbit::createBodyLayer);
        event.registerLayerDefinition(ModelJelly.LAYER, ModelJelly::createBodyLayer);
        event.registerLayerDefinition(MatrixCubeModel.LAYER, MatrixCubeModel::createBodyLayer);
        event.registerLayerDefinition(EtherealShardModel.LAYER, EtherealShardModel::createBodyLayer);
        event.registerLayerDefinition(DynamoBaseModel.LAYER, DynamoBaseModel::createBodyLayer);
        event.registerLayerDefinition(ModelSomaticBrain.LAYER, ModelSomaticBrain::createBodyLayer);
        event.registerLayerDefinition(RecombinatorModel.LAYER, RecombinatorModel::createBodyLayer);
        event.registerLayerDefinition(ModelSyringe.LAYER, ModelSyringe::createBodyLayer);
        event.registerLayerDefinition(BloodInfuserModel.LAYER, BloodInfuserModel::createBodyLayer);
    }

    /**
     * Each constructor reference or lambda is a factory that receives the renderer context when
     * renderers are built. ThrownItemRenderer draws the item that the entity supplies, so the egg
     * and blast phial entities appear as their item.
     */
    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(EntitiesIS.INCUBATED_EGG.get(), ThrownItemRenderer::new);

        event.registerEntityRenderer(EntitiesIS.TAINT_PIG.get(), RenderTaintPig::new);
        event.registerEntityRenderer(EntitiesIS.GRAVEKEEPER.get(), RenderGravekeeper::new);
        event.registerEntityRenderer(EntitiesIS.SHEEDER.get(), RenderSheeder::new);
        // Chromatic sheep reuse the vanilla sheep renderer
        event.registerEntityRenderer(EntitiesIS.CHROMATIC_SHEEP.get(), SheepRenderer::new);
        // Scholar and golden chickens share RenderChickenVariant and differ only in the texture
        // path handed to it.
        event.registerEntityRenderer(EntitiesIS.SCHOLAR_CHICKEN.get(), context ->
                new RenderChickenVariant<>(context, Isorropia.id("textures/entity/scholar_chicken.png")));
        event.registerEntityRenderer(EntitiesIS.ORE_PIG.get(), RenderOrePig::new);
        event.registerEntityRenderer(EntitiesIS.JELLY_RABBIT.get(), RenderJellyRabbit::new);
        event.registerEntityRenderer(EntitiesIS.HANGING_LABEL.get(), RenderHangingLabel::new);

        event.registerEntityRenderer(EntitiesIS.CHOCOLATE_COW.get(), RenderChocolateCow::new);
        event.registerEntityRenderer(EntitiesIS.GOLDEN_CHICKEN.get(), context ->
                new RenderChickenVariant<>(context, Isorropia.id("textures/entity/golden_chicken.png")));
        event.registerEntityRenderer(EntitiesIS.GUARDIAN_PANTHER.get(), RenderGuardianPanther::new);
        event.registerEntityRenderer(EntitiesIS.NETHER_HOUND.get(), RenderHellHound::new);
        event.registerEntityRenderer(EntitiesIS.EMBER.get(), RenderEmber::new);
        event.registerEntityRenderer(EntitiesIS.ANIMATED_BLOCK.get(), RenderAnimatedBlock::new);
        event.registerEntityRenderer(EntitiesIS.GOLEM_TH.get(), RenderGolemTH::new);
        event.registerEntityRenderer(EntitiesIS.ALCHEMITE_PRIMED.get(), RenderAlchemitePrimed::new);
        event.registerEntityRenderer(EntitiesIS.SYRINGE.get(), RenderSyringe::new);
        // Blast phials render as plain thrown items
        event.registerEntityRenderer(EntitiesIS.BLAST_PHIAL.get(), ThrownItemRenderer::new);
    }

    /**
     * A separate FMLClientSetupEvent handler whose queued work binds the curio renderer factory to
     * the somatic brain item.
     */
    @SubscribeEvent
    public static void onClientSetupCurios(FMLClientSetupEvent event) {
        // Registered on the client only, so dedicated servers never touch the renderer class
        event.enqueueWork(() -> CuriosRendererRegistry.register(ItemsIS.SOMATIC_BRAIN.get(),
                SomaticBrainCurioRenderer::new));
    }

    /**
     * Each factory builds the screen when a menu of the matching type opens on the client,
     * receiving the menu, the player's inventory and the title.
     */
    @SubscribeEvent
    public static void onRegisterMenuScreens(RegisterMenuScreensEvent event) {
        event.register(MenusIS.MORPHIC_FINGERS.get(),
                (MorphicFingersMenu menu, Inventory inventory, Component title) -> new MorphicFingersScreen(menu, inventory, title));
        event.register(MenusIS.VIS_DYNAMO.get(),
                (VisDynamoMenu menu, Inventory inventory, Component title) -> new VisDynamoScreen(menu, inventory, title));
        event.register(MenusIS.BLOOD_INFUSER.get(),
                (BloodInfuserMenu menu, Inventory inventory, Component title) -> new BloodInfuserScreen(menu, inventory, title));
    }

    /**
     * All three layers are inserted above the vanilla hotbar layer and called every frame. The two
     * lens layers get the partial tick from the delta tracker for interpolation.
     */
    @SubscribeEvent
    public static void onRegisterOverlays(RegisterGuiLayersEvent event) {
        event.registerAbove(VanillaGuiLayers.HOTBAR, Isorropia.id("lens_wheel"), (graphics, deltaTracker) -> {
            // The wheel is drawn only while open; LensKeys opens and closes it from the lens key.
            if (LensWheel.isOpen()) {
                LensWheel.render(graphics, deltaTracker.getGameTimeDeltaPartialTick(true));
            }
        });
        // No guard here; LensHud.render itself decides whether anything is drawn.
        event.registerAbove(VanillaGuiLayers.HOTBAR, Isorropia.id("lens_readouts"),
                (graphics, deltaTracker) -> LensHud.render(graphics, deltaTracker.getGameTimeDeltaPartialTick(true)));
        // The matrix readout takes no partial tick.
        event.registerAbove(VanillaGuiLayers.HOTBAR, Isorropia.id("matrix_readout"),
                (graphics, deltaTracker) -> MatrixReadout.render(graphics));
    }

    /**
     * Same event as onRegisterRenderers, handled separately for block entity renderers; each
     * factory receives the block entity renderer context.
     */
    @SubscribeEvent
    public static void onRegisterBlockEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(TilesIS.VAT.get(), RenderVat::new);
        event.registerBlockEntityRenderer(TilesIS.MODIFIED_MATRIX.get(), RenderModifiedMatrix::new);
        event.registerBlockEntityRenderer(TilesIS.JAR_SOUL.get(), RenderJarSoul::new);
        event.registerBlockEntityRenderer(TilesIS.SOUL_BEACON.get(), RenderSoulBeacon::new);
        // Both dynamos share one renderer, each with its own ring and base texture
        event.registerBlockEntityRenderer(TilesIS.VIS_DYNAMO.get(),
                context -> new RenderDynamo<>(context, RenderDynamo.texture("goldring"), RenderDynamo.texture("dynamobase")));
        event.registerBlockEntityRenderer(TilesIS.ESSENTIA_DYNAMO.get(),
                context -> new RenderDynamo<>(context, RenderDynamo.texture("thaumiumring"), RenderDynamo.texture("dynamoessentiabase")));
        event.registerBlockEntityRenderer(TilesIS.NODE_MONITOR.get(), RenderNodeMonitor::new);
        event.registerBlockEntityRenderer(TilesIS.ETHEREAL_SHARD.get(), RenderEtherealShard::new);
        event.registerBlockEntityRenderer(TilesIS.TRANSDUCTION_AMPLIFIER.get(), RenderTransductionAmplifier::new);
        event.registerBlockEntityRenderer(TilesIS.VORTEX_STABILIZER.get(), RenderVortexStabilizer::new);
        event.registerBlockEntityRenderer(TilesIS.RECOMBINATOR.get(), RenderRecombinator::new);
        event.registerBlockEntityRenderer(TilesIS.VORTEX.get(), RenderVortex::new);
        event.registerBlockEntityRenderer(TilesIS.PORTAL.get(), RenderPortal::new);
        event.registerBlockEntityRenderer(TilesIS.BLOOD_INFUSER.get(), RenderBloodInfuser::new);
    }

    /**
     * Tint slots holding a keystone by its plane colour; untinted otherwise.
     */
    @SubscribeEvent
    public static void onBlockColors(RegisterColorHandlersEvent.Block event) {
        // The level and pos checks come first because either may be null when the block is tinted
        // without world context, so getBlockEntity is reached only with both set. tintIndex is
        // ignored, so every tinted face of the slot gets the same colour. OR-ing 0xFF000000 forces
        // full alpha: a planeColour of 0x3366CC becomes 0xFF3366CC, while 0xFFFFFFFF leaves the
        // texture unchanged.
        event.register((state, level, pos, tintIndex) ->
                        level != null && pos != null && level.getBlockEntity(pos) instanceof TileSlot tile && tile.hasKeystone()
                                ? 0xFF000000 | tile.planeColour() : 0xFFFFFFFF,
                BlocksIS.SLOT.get());
    }

    /**
     * Tint layer 0 of jellies by their aspect colour and of keystones by their bound colour; other layers stay
     * untinted.
     */
    @SubscribeEvent
    public static void onItemColors(RegisterColorHandlersEvent.Item event) {
        // Only tint index 0 takes the colour, with alpha forced opaque by OR-ing 0xFF000000; any
        // other index returns opaque white, which leaves the texture unchanged. JellyColors maps
        // the jelly's aspect to its RGB value.
        event.register((stack, tintIndex) -> tintIndex == 0
                        ? 0xFF000000 | JellyColors.of(ItemJelly.getAspect(stack)) : 0xFFFFFFFF,
                ItemsIS.JELLY.get());
        // Keystones use the same scheme with the colour bound to the stack.
        event.register((stack, tintIndex) -> tintIndex == 0
                        ? 0xFF000000 | ItemKeystone.boundColour(stack) : 0xFFFFFFFF,
                ItemsIS.KEYSTONE.get());
    }
}
