// Stand-in for the game's CreativeModeTab type.
package net.minecraft.world.item;

public class CreativeModeTab {
}
