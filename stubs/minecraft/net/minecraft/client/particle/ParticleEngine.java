// Stand-in for Minecraft's ParticleEngine: keeps and ticks particles.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

public class ParticleEngine {
    public final List<Particle> particles = new ArrayList<>();

    /**
     * The particle is added at once, while Minecraft queues new particles until the next tick.
     */
    public void add(Particle particle) { particles.add(particle); }

    public void tick() {
        particles.removeIf(p -> {
            p.tick();
            return !p.isAlive();
        });
    }
}
