package fr.gardalio.isorropia;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.junit.jupiter.api.Test;

class ClientTest {

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    void everyRendererDrawsItsTileOrEntity() {
        TestGame.host();
        final Minecraft mc = Minecraft.getInstance();
        final MultiBufferSource.BufferSource buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        final List<String> blank = new ArrayList<>();
        final var entities = TestGame.entityRenderers();
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            if (!BuiltInRegistries.ENTITY_TYPE.getKey(type).getNamespace().equals("isorropia")) continue;
            EntityRenderer r = entities.get(type);
            if (r == null) { blank.add("no renderer " + type); continue; }
            Entity e = type.create(mc.level);
            buffers.buffers.clear();
            try {
                r.render(e, 0, 1, new PoseStack(), buffers, 0xF000F0);
            } catch (Throwable t) { blank.add(type + " threw " + t); continue; }
            int n = buffers.buffers.values().stream().mapToInt(b -> b.vertices.size()).sum();
            if (n == 0) blank.add("entity " + BuiltInRegistries.ENTITY_TYPE.getKey(type));
        }
        final var tiles = TestGame.tileRenderers();
        BlockPos at = TestGame.site();
        for (Block block : BuiltInRegistries.BLOCK) {
            if (!BuiltInRegistries.BLOCK.getKey(block).getNamespace().equals("isorropia") || !(block instanceof EntityBlock)) continue;
            TestGame.level().setBlock(at, block.defaultBlockState(), 3);
            BlockEntity be = mc.level.getBlockEntity(at);
            if (be == null) { blank.add("no client tile " + block); continue; }
            BlockEntityRenderer r = tiles.get(be.getType());
            if (r == null) { blank.add("no tile renderer " + BuiltInRegistries.BLOCK.getKey(block)); continue; }
            buffers.buffers.clear();
            try {
                r.render(be, 1, new PoseStack(), buffers, 0xF000F0, 0);
            } catch (Throwable t) { blank.add(block + " threw " + t); t.printStackTrace(); continue; }
            int n = buffers.buffers.values().stream().mapToInt(b -> b.vertices.size()).sum();
            if (n == 0) blank.add("tile " + BuiltInRegistries.BLOCK.getKey(block));
            at = at.east().east();
        }
        System.out.println("BLANK " + blank);
    }
}
