// Stand-in for the game's ItemStack: one item and a count.
package net.minecraft.world.item;

public record ItemStack(Item item, int count) {
}
