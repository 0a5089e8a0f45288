// Stand-in for the game's Level: block states and block entities by position, game time and a random source.
// An empty position is air.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level {
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {};

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    protected final Map<BlockPos, BlockState> states = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected long gameTime;

    protected Level(boolean clientSide) {
        this.isClientSide = clientSide;
    }

    public long getGameTime() { return gameTime; }

    public void setGameTime(long gameTime) { this.gameTime = gameTime; }

    public HolderLookup.Provider registryAccess() { return REGISTRIES; }

    public Map<BlockPos, BlockState> blockStates() { return states; }

    public Map<BlockPos, BlockEntity> blockEntities() { return blockEntities; }

    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /** Replaces the block: the old block entity is removed, an EntityBlock makes a new one. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored and true comes back every time, while the game's setBlock returns
        // false when the block did not change.
        pos = pos.immutable();
        BlockEntity old = blockEntities.remove(pos);
        if (old != null) old.setRemoved();
        if (state.isAir()) states.remove(pos);
        else states.put(pos, state);
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity be = entityBlock.newBlockEntity(pos, state);
            be.setLevel(this);
            blockEntities.put(pos, be);
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /**
     * This does nothing here, while the game's server level sends the change to nearby clients.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public void blockEntityChanged(BlockPos pos) {
    }

    /**
     * Particles are dropped here, while the game's client level spawns them.
     */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }
}
