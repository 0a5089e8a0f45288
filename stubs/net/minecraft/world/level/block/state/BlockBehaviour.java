// Stand-in for the game's BlockBehaviour: the block properties and the overridable hooks the mod uses.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    public static class Properties {
        boolean canOcclude = true;
        boolean air = false;
        float strength;

        public static Properties of() { return new Properties(); }

        public Properties strength(float strength) {
            this.strength = strength;
            return this;
        }

        public Properties air() {
            air = true;
            // Here air() also turns off occlusion, while the game's air() sets only the air flag
            // and leaves occlusion to noCollission.
            canOcclude = false;
            return this;
        }
    }
}
