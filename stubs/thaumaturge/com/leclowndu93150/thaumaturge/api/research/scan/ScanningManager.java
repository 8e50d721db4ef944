// Stand-in for Thaumaturge's ScanningManager: a Thaumometer scan, once per player and thing, reveals its aspects.
package com.leclowndu93150.thaumaturge.api.research.scan;

import dev.tc4port.thaumcraft.api.aspect.AspectAmounts;
import dev.tc4port.thaumcraft.api.aspect.AspectQueryApi;
import dev.tc4port.thaumcraft.api.player.PlayerKnowledgeApi;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public final class ScanningManager {
    private static final String SCANNED = "thaumaturge:scanned";

    private record Scan(String key, AspectAmounts aspects) {
    }

    private ScanningManager() {
    }

    // False once this player scanned the same kind of thing, or when it holds no aspects.
    public static boolean isStillScannable(ServerPlayer player, ScanTarget target) {
        Scan scan = resolve(player, target);
        return !player.getPersistentData().getCompound(SCANNED).getBoolean(scan.key()) && !scan.aspects().amounts().isEmpty();
    }

    public static boolean scan(ServerPlayer player, ScanTarget target) {
        if (!isStillScannable(player, target)) {
            return false;
        }
        Scan scan = resolve(player, target);
        CompoundTag scanned = player.getPersistentData().getCompound(SCANNED);
        scanned.putBoolean(scan.key(), true);
        player.getPersistentData().put(SCANNED, scanned);
        scan.aspects().amounts().keySet().forEach(aspect -> PlayerKnowledgeApi.discoverAspect(player, aspect));
        return true;
    }

    private static Scan resolve(ServerPlayer player, ScanTarget target) {
        if (target instanceof ScanTarget.EntityTarget hit) {
            return hit.entity() instanceof ItemEntity item
                    ? new Scan("item/" + BuiltInRegistries.ITEM.getKey(item.getItem().getItem()), AspectQueryApi.item(item.getItem()))
                    : new Scan("entity/" + BuiltInRegistries.ENTITY_TYPE.getKey(hit.entity().getType()), AspectQueryApi.entity(hit.entity()));
        }
        BlockState state = player.level().getBlockState(((ScanTarget.BlockTarget) target).pos());
        return new Scan("block/" + BuiltInRegistries.BLOCK.getKey(state.getBlock()), AspectQueryApi.placedBlock(new ItemStack(state.getBlock()), state));
    }
}
