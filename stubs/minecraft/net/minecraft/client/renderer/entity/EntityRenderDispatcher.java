// Stand-in for Minecraft's EntityRenderDispatcher.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final Minecraft mc;

    public EntityRenderDispatcher(Minecraft mc) { this.mc = mc; }

    public Quaternionf cameraOrientation() { return mc.gameRenderer.getMainCamera().rotation(); }
}
