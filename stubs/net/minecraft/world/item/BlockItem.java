// Stand-in for the game's BlockItem: placing it sets its block on the server and calls setPlacedBy.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() { return block; }

    public InteractionResult place(ServerPlayer player, BlockPos pos) {
        Level level = player.level();
        // Only air is checked here, while the game's place also tests replaceability and
        // collisions and shrinks the stack.
        if (!level.getBlockState(pos).isAir()) return InteractionResult.PASS;
        BlockState state = block.defaultBlockState();
        level.setBlock(pos, state, Block.UPDATE_ALL);
        block.setPlacedBy(level, pos, state, player, new ItemStack(this, 1));
        return InteractionResult.CONSUME;
    }
}
