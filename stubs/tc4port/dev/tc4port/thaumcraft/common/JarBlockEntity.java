// Stand-in for tc4port's warded jar block entity.
package dev.tc4port.thaumcraft.common;

import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.api.essentia.EssentiaStorageView;
import dev.tc4port.thaumcraft.api.essentia.EssentiaTransferMode;
import dev.tc4port.thaumcraft.api.essentia.EssentiaTransport;
import dev.tc4port.thaumcraft.registry.TCBlocks;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class JarBlockEntity extends BlockEntity implements EssentiaTransport, EssentiaStorageView {
    public static final int CAPACITY = 250;
    private AspectId aspect;
    private int amount;

    public JarBlockEntity(BlockPos pos, BlockState state) {
        super(TCBlocks.JAR_TILE, pos, state);
    }

    @Override
    public Optional<AspectId> storedAspect() {
        return Optional.ofNullable(aspect);
    }

    @Override
    public int storedAmount() {
        return amount;
    }

    @Override
    public boolean isConnectable(Direction face) {
        return face == Direction.UP;
    }

    @Override
    public boolean canInputFrom(Direction face) {
        return face == Direction.UP;
    }

    @Override
    public boolean canOutputTo(Direction face) {
        return face == Direction.UP;
    }

    @Override
    public AspectId suctionType(Direction face) {
        return aspect;
    }

    @Override
    public int suctionAmount(Direction face) {
        return amount < CAPACITY ? 32 : 0;
    }

    @Override
    public int takeEssentia(AspectId type, int n, Direction face, EssentiaTransferMode mode) {
        int taken = type.equals(aspect) ? Math.min(n, amount) : 0;
        if (mode.executes() && taken > 0) {
            amount -= taken;
            if (amount == 0) aspect = null;
            setChanged();
        }
        return taken;
    }

    @Override
    public int addEssentia(AspectId type, int n, Direction face, EssentiaTransferMode mode) {
        int added = aspect == null || aspect.equals(type) ? Math.max(0, Math.min(n, CAPACITY - amount)) : 0;
        if (mode.executes() && added > 0) {
            aspect = type;
            amount += added;
            setChanged();
        }
        return added;
    }

    @Override
    public AspectId essentiaType(Direction face) {
        return aspect;
    }

    @Override
    public int essentiaAmount(Direction face) {
        return amount;
    }

    @Override
    public int minimumSuction() {
        return 64;
    }

    @Override
    public boolean renderExtendedTube() {
        return false;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        if (aspect != null) tag.putString("Aspect", aspect.serialized());
        tag.putInt("Amount", amount);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        aspect = tag.contains("Aspect") ? AspectId.parse(tag.getString("Aspect")) : null;
        amount = tag.getInt("Amount");
    }
}
