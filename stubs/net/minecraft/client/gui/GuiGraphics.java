// Stand-in for the game's GuiGraphics: records the text drawn instead of drawing it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public final List<String> texts = new ArrayList<>();

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        texts.add(text.getString());
        return x;
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        texts.add(text.getString());
    }
}
