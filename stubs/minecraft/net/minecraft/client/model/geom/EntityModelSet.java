// Stand-in for Minecraft's EntityModelSet: layer definitions baked by location.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.*;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    /**
     * The player layer bakes HumanoidModel's mesh here, where Minecraft bakes PlayerModel's mesh,
     * which adds parts such as sleeves and jacket.
     */
    private static final Map<ModelLayerLocation, Supplier<LayerDefinition>> ROOTS = new HashMap<>(Map.of(
            ModelLayers.PLAYER, () -> LayerDefinition.create(HumanoidModel.createMesh(0), 64, 64), ModelLayers.SHEEP, SheepModel::createBodyLayer,
            ModelLayers.PIG, PigModel::createBodyLayer, ModelLayers.COW, CowModel::createBodyLayer, ModelLayers.CHICKEN, ChickenModel::createBodyLayer,
            ModelLayers.WOLF, WolfModel::createBodyLayer, ModelLayers.OCELOT, OcelotModel::createBodyLayer, ModelLayers.SPIDER, SpiderModel::createBodyLayer));

    public static void register(ModelLayerLocation location, Supplier<LayerDefinition> definition) { ROOTS.put(location, definition); }

    public ModelPart bakeLayer(ModelLayerLocation location) {
        Supplier<LayerDefinition> definition = ROOTS.get(location);
        if (definition == null) throw new IllegalArgumentException("No model for layer " + location);
        return definition.get().bakeRoot();
    }
}
