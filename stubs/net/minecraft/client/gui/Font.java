// Stand-in for the game's Font: the host draws no glyphs.
package net.minecraft.client.gui;

public class Font {
}
