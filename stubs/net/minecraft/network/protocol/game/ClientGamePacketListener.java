// Stand-in for the game's client packet listener type, used as a packet's type argument.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
