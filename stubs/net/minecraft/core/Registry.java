// Stand-in for the game's Registry type: only used as the type of registry keys.
package net.minecraft.core;

public interface Registry<T> {
}
