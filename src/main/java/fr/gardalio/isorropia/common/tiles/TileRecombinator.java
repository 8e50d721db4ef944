package fr.gardalio.isorropia.common.tiles;

import com.leclowndu93150.thaumaturge.content.aura.node.BlockEntityNode;

import dev.tc4port.thaumcraft.api.aspect.AspectApi;
import dev.tc4port.thaumcraft.api.aspect.AspectDefinition;
import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.api.aspect.VisAction;
import dev.tc4port.thaumcraft.api.node.AuraNodeState;
import dev.tc4port.thaumcraft.api.node.NodeApi;
import dev.tc4port.thaumcraft.api.node.NodeVis;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import ru.finemine.tccompat.Nodes;

/** A recombinator that fuses primal aspects of nearby nodes into compound aspects. */
public class TileRecombinator extends BlockEntity {

    /**
     * Starts at -1, so a fresh tile has nothing to decay; it only climbs once activated.
     */
    private int count = -1;

    /** Whether the powered animation is currently running. */
    private boolean activated;

    /** Desired animation state, driven by redstone signal. */
    private boolean shouldActivate;

    /** Guards the one-time world-load redstone sample. */
    private boolean fireOnce;

    /** Client tick count for the animation. */
    private int animationTicks;

    public TileRecombinator(BlockPos pos, BlockState state) {
        super(TilesIS.RECOMBINATOR.get(), pos, state);
    }

    /** @return Whether the block currently renders in the powered animation form. */
    public boolean isActivated() {
        return activated;
    }

    /** @return The persistent counter that rises while powered and gates node merging. */
    public int count() {
        return count;
    }

    /** @return The client tick count used for the animation. */
    public int animationTicks() {
        return animationTicks;
    }

    /**
     * Sets whether redstone asks the recombinator to enter its powered form.
     *
     * @param shouldActivate New redstone-derived activation request.
     */
    public void setShouldActivate(boolean shouldActivate) {
        this.shouldActivate = shouldActivate;
    }

    /** Ticks the server-side animation and probabilistic node merge behavior. */
    public static void serverTick(Level level, BlockPos pos, BlockState state, TileRecombinator tile) {
        // fireOnce is not saved, so every load re-samples the neighbour signal on the first server
        // tick. That overrides the saved shouldActivate with the current redstone state.
        if (!tile.fireOnce) {
            tile.shouldActivate = level.hasNeighborSignal(pos);
            tile.fireOnce = true;
        }

        // count is updated before the activation switch below, so the tick on which the tile turns
        // on does not count. While powered it grows without limit. Unpowered, it is first clamped
        // to 50 and then drops by one per tick, so after any long run it needs 50 ticks to reach
        // 0.
        if (tile.activated) {
            tile.count++;
        } else if (tile.count > 0) {
            if (tile.count > 50) {
                tile.count = 50;
            }
            tile.count--;
        }

        // Clients are sent the tile only when the state changes, not every tick.
        if (tile.shouldActivate && !tile.activated) {
            tile.activated = true;
            tile.syncToClients();
        } else if (!tile.shouldActivate && tile.activated) {
            tile.activated = false;
            tile.syncToClients();
        }

        // From a fresh -1, count first passes 50 on the 52nd tick after the tile turns on. From
        // then on there is one merge attempt per tick.
        if (tile.activated && tile.count > 50) {
            BlockEntityNode below = ordinaryNode(level, pos.below());
            RandomSource random = level.getRandom();

            if (below != null) {
                // Each offset is the difference of two rolls of 0..4. So dx and dz span -4..4 and
                // dy spans -5..3, centred on the node below and most likely close to it.
                int dx = random.nextInt(5) - random.nextInt(5);
                int dy = random.nextInt(5) - random.nextInt(5) - 1;
                int dz = random.nextInt(5) - random.nextInt(5);

                // Skips a roll that lands on the node below itself.
                if (dx != 0 || dy != -1 || dz != 0) {
                    BlockEntityNode other = ordinaryNode(level, pos.offset(dx, dy, dz));
                    if (other != null) {
                        tile.merge((ServerLevel) level, below, other);
                    }
                }
            }
        }
    }

    /** Increments the client animation counter used for visual position only. */
    public static void clientTick(Level level, BlockPos pos, BlockState state, TileRecombinator tile) {
        tile.animationTicks++;
    }

    /** @return The given block entity as an ordinary node, or {@code null} when the block is absent or energized. */
    @Nullable
    private static BlockEntityNode ordinaryNode(Level level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof BlockEntityNode node && !node.isEnergized() ? node : null;
    }

    /**
     * Fuses a primal of each node into their compound on the lower node, which loses one component;
     * the other node loses the other component.
     */
    private void merge(ServerLevel level, BlockEntityNode a, BlockEntityNode b) {
        AuraNodeState sa = Nodes.state(a);
        AuraNodeState sb = Nodes.state(b);
        Map<AspectId, Integer> aBase = sa.baseVis().amounts();
        Map<AspectId, Integer> aCurrent = sa.currentVis().amounts();
        Map<AspectId, Integer> bBase = sb.baseVis().amounts();
        Map<AspectId, Integer> bCurrent = sb.currentVis().amounts();

        // b must have some current vis left to pay its component.
        if (bCurrent.isEmpty()) {
            return;
        }

        // Candidates come from the base vis of both nodes, not from their current vis.
        Optional<AspectId> result = chooseFusion(level.getRandom(), aBase.keySet(), bBase.keySet());
        if (result.isEmpty()) {
            return;
        }

        AspectDefinition def = AspectApi.get(result.get());
        // Only a compound of exactly two components can be split between the nodes.
        if (def == null || def.components().size() != 2) {
            return;
        }

        AspectId c0 = def.components().get(0);
        AspectId c1 = def.components().get(1);
        // If a's base holds the first component, a gives that one up and b gives the second;
        // otherwise the roles swap. Example: a holds both c0 and c1, so a loses c0 and b loses c1.
        AspectId aspectToRemove = aBase.getOrDefault(c0, 0) > 0 ? c0 : c1;
        AspectId aspectToLose = aspectToRemove.equals(c0) ? c1 : c0;

        Map<AspectId, Integer> updatedABase = new LinkedHashMap<>(aBase);
        updatedABase.merge(result.get(), 1, Integer::sum);
        decrement(updatedABase, aspectToRemove);

        Map<AspectId, Integer> updatedACurrent = new LinkedHashMap<>(aCurrent);
        updatedACurrent.merge(result.get(), 1, Integer::sum);
        decrement(updatedACurrent, aspectToRemove);

        Map<AspectId, Integer> updatedBCurrent = new LinkedHashMap<>(bCurrent);
        decrement(updatedBCurrent, aspectToLose);

        Map<AspectId, Integer> updatedBBase = new LinkedHashMap<>(bBase);
        // b's base shrinks only one time in three; its current vis always does.
        if (level.getRandom().nextInt(3) == 0) {
            decrement(updatedBBase, aspectToLose);
        }

        NodeApi.replaceLoadedStates(
                level,
                a.getBlockPos(),
                sa,
                sa.withVis(new NodeVis(updatedABase), new NodeVis(updatedACurrent)),
                b.getBlockPos(),
                sb,
                sb.withVis(new NodeVis(updatedBBase), new NodeVis(updatedBCurrent)),
                VisAction.EXECUTE);
    }

    /** Collects the API-defined combinations of every primal pair across both nodes and picks one at random. */
    private static Optional<AspectId> chooseFusion(RandomSource random, Set<AspectId> first, Set<AspectId> second) {
        // A set, so a compound reachable from several pairs is no more likely to be picked than
        // one reachable from a single pair.
        Set<AspectId> results = new LinkedHashSet<>();

        for (AspectId left : first) {
            if (!primal(left)) {
                continue;
            }

            for (AspectId right : second) {
                if (!primal(right)) {
                    continue;
                }

                AspectApi.combination(left, right).ifPresent(results::add);
            }
        }

        if (results.isEmpty()) {
            return Optional.empty();
        }

        List<AspectId> options = List.copyOf(results);
        return Optional.of(options.get(random.nextInt(options.size())));
    }

    private static boolean primal(AspectId aspect) {
        AspectDefinition def = AspectApi.get(aspect);
        return def != null && def.primal();
    }

    private static void decrement(Map<AspectId, Integer> amounts, AspectId aspect) {
        // Drops the key once it reaches 0, so a spent aspect is no longer a fusion candidate; an
        // absent aspect is left untouched.
        amounts.computeIfPresent(aspect, (id, amount) -> amount > 1 ? amount - 1 : null);
    }

    private void syncToClients() {
        setChanged();

        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);

        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        loadAdditional(tag, registries);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt,
                             HolderLookup.Provider registries) {
        if (pkt.getTag() != null) {
            handleUpdateTag(pkt.getTag(), registries);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);

        // animationTicks and fireOnce are not saved. The update tag carries count and both
        // activation flags to clients.
        tag.putBoolean("active", activated);
        tag.putBoolean("shouldactivate", shouldActivate);
        tag.putInt("count", count);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);

        activated = tag.getBoolean("active");
        shouldActivate = tag.getBoolean("shouldactivate");
        count = tag.getInt("count");
    }
}
