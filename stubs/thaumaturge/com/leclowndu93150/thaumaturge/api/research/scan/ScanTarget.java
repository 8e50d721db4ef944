// Stand-in for Thaumaturge's ScanTarget: the entity or block a Thaumometer scan aims at.
package com.leclowndu93150.thaumaturge.api.research.scan;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

public sealed interface ScanTarget {
    record EntityTarget(Entity entity) implements ScanTarget {
    }

    record BlockTarget(BlockPos pos) implements ScanTarget {
    }

    static ScanTarget entity(Entity entity) {
        return new EntityTarget(entity);
    }

    static ScanTarget block(BlockPos pos) {
        return new BlockTarget(pos);
    }
}
