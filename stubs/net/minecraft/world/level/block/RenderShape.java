// Stand-in for the game's RenderShape.
package net.minecraft.world.level.block;

public enum RenderShape {
    ENTITYBLOCK_ANIMATED, MODEL
}
