// Stand-in for NeoForge's RegisterGuiLayersEvent: adds HUD layers to the client's Gui in registration order.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    // Vanilla layers are not modelled, so a layer registered above one of them is drawn after those registered before it.
    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        // The id is dropped as well; NeoForge keeps each layer under its id.
        Minecraft.getInstance().gui.layers.add(layer);
    }
}
