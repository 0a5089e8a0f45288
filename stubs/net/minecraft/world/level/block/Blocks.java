// Stand-in for the game's vanilla blocks that the host needs: air, and stone to build walls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = new Block(BlockBehaviour.Properties.of().air());
    public static final Block STONE = new Block(BlockBehaviour.Properties.of().strength(1.5f));

    private Blocks() {}
}
