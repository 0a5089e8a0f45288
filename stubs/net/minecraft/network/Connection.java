// Stand-in for the game's network Connection: the stand-in host passes packets directly, so it holds nothing.
package net.minecraft.network;

public class Connection {
}
