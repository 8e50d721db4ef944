// Stand-in for Minecraft's ServerLevel: a Level on the server that ticks its block entities and entities.
package net.minecraft.server.level;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, server.registryAccess(), false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() { return server; }

    @Override
    public ServerLevel getLevel() { return this; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    public ServerChunkCache getChunkSource() { return chunkSource; }

    // Used when a player changes level.
    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) { entities.remove(player.getId()); }
    public void addDuringTeleport(Entity entity) { addFreshEntity(entity); }

    @SuppressWarnings("unchecked")
    public List<ServerPlayer> players() { return (List<ServerPlayer>) super.players(); }

    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Nothing is sent; the count is every player in the level, whereas Minecraft counts only
        // the players close enough to receive it.
        return players().size();
    }

    // Mirrors the block and its block entity's update into the running client's level.
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.level == null || !mc.level.dimension().equals(dimension())) return;
        mc.level.setBlock(pos, now, 0);
        BlockEntity be = getBlockEntity(pos), client = mc.level.getBlockEntity(pos);
        if (be == null || client == null) return;
        if (be.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket data) {
            data.handle(null);
        } else {
            client.handleUpdateTag(be.getUpdateTag(registryAccess()), mc.level.registryAccess());
        }
    }

    public void tick() {
        gameTime++;
        dayTime++;
        tickBlockEntities();
        for (Entity e : List.copyOf(entities.values())) {
            if (e.isRemoved()) continue;
            if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e)).isCanceled()) {
                if (e instanceof Player p) {
                    NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(p));
                    p.tick();
                    NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
                } else {
                    e.tick();
                }
                NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
            }
            if (!e.isRemoved()) insideBlocks(e);
        }
        // Dead non-player entities go at once; Minecraft keeps dying mobs for their death
        // animation until they remove themselves.
        entities.values().removeIf(e -> e.isRemoved() || !(e instanceof Player) && !e.isAlive());
    }

    private void insideBlocks(Entity e) {
        AABB box = e.getBoundingBox();
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ),
                BlockPos.containing(box.maxX - 1.0E-7, box.maxY - 1.0E-7, box.maxZ - 1.0E-7))) {
            getBlockState(pos).entityInside(this, pos, e);
        }
    }
}
