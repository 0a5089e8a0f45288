// Stand-in for the game's ServerLevel: remembers the positions to send to clients at the end of the server tick.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final Set<BlockPos> changed = new LinkedHashSet<>();

    /** The positions marked since the last call, to be sent to clients. */
    public Set<BlockPos> takeChanged() {
        Set<BlockPos> taken = new LinkedHashSet<>(changed);
        changed.clear();
        return taken;
    }

    public void markAll() { changed.addAll(states.keySet()); }

    public ServerLevel() {
        super(false);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        super.setBlock(pos, state, flags);
        changed.add(pos.immutable());
        return true;
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        changed.add(pos.immutable());
    }
}
