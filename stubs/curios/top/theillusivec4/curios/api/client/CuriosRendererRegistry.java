// Stand-in for Curios' CuriosRendererRegistry and its render layer: a renderer per item, drawing every worn curio.
package top.theillusivec4.curios.api.client;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosRendererRegistry {
    private static final Map<Item, Supplier<ICurioRenderer>> SUPPLIERS = new ConcurrentHashMap<>();
    private static final Map<Item, ICurioRenderer> RENDERERS = new ConcurrentHashMap<>();

    private CuriosRendererRegistry() {
    }

    public static void register(Item item, Supplier<ICurioRenderer> renderer) {
        SUPPLIERS.put(item, renderer);
        RENDERERS.remove(item);
    }

    // Draws each worn curio that has a renderer and returns how many were drawn. Renderers are built on
    // first use, once the client's models are loaded.
    public static <T extends LivingEntity, M extends EntityModel<T>> int renderAll(T entity, PoseStack poseStack,
            RenderLayerParent<T, M> parent, MultiBufferSource buffer, int light, float limbSwing, float limbSwingAmount,
            float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
        // orElseThrow makes this stub throw for an entity with no curios inventory, where Curios'
        // render layer simply draws nothing for that entity.
        ICuriosItemHandler inventory = CuriosApi.getCuriosInventory(entity).orElseThrow();
        int drawn = 0;
        for (int i = 0; i < inventory.getSlots().size(); i++) {
            ItemStack stack = inventory.getEquippedCurios().getStackInSlot(i);
            if (!stack.isEmpty() && SUPPLIERS.containsKey(stack.getItem())) {
                RENDERERS.computeIfAbsent(stack.getItem(), item -> SUPPLIERS.get(item).get()).render(stack, inventory.getSlots().get(i),
                        poseStack, parent, buffer, light, limbSwing, limbSwingAmount, partialTicks, ageInTicks, netHeadYaw, headPitch);
                drawn++;
            }
        }
        return drawn;
    }
}
