/*
 * Sends any entity that touches the cell to the destination level stored in the cell's TilePortal,
 * at its landingSpot. This happens on the server only. Nothing happens if the tile has no landing
 * spot or the destination level can't be found. Tickers run on both sides.
 */
package fr.gardalio.isorropia.common.blocks;

import fr.gardalio.isorropia.common.tiles.TilePortal;
import fr.gardalio.isorropia.common.tiles.TilesIS;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

/**
 * A cell of an open gateway. An entity stepping in is carried to the far end its TilePortal is
 * linked to.
 */
public class BlockPortal extends BlockTile<TilePortal> {
    public BlockPortal(BlockBehaviour.Properties properties) {
        super(properties, TilesIS.PORTAL, TilePortal::new, TilePortal::serverTick, TilePortal::clientTick);
    }

    /**
     * This runs on every tick the entity overlaps the cell, so an entity that stays is tried again
     * on each tick. Velocity and both rotations are carried over, and DO_NOTHING adds no extra
     * step after arrival.
     */
    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // The landing spots lie in front of the far gateway, outside its cells, so an entity is
        // never sent straight back.
        if (!(level instanceof ServerLevel server) || !(level.getBlockEntity(pos) instanceof TilePortal portal)) return;
        Vec3 spot = portal.landingSpot();
        // A null spot means the tile has nowhere to send anyone yet.
        if (spot == null) return;
        // getLevel gives null for a dimension the server does not have, and the entity then stays
        // where it is.
        ServerLevel target = server.getServer().getLevel(portal.destination());
        // Players and creatures alike go to the landing spot in the destination level.
        if (target != null)
            entity.changeDimension(new DimensionTransition(target, spot, entity.getDeltaMovement(),
                    entity.getYRot(), entity.getXRot(), DimensionTransition.DO_NOTHING));
    }
}
