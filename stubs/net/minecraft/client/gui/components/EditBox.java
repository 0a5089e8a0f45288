// Stand-in for the game's EditBox: a text field that holds up to its maximum length.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    public void setValue(String text) {
        // Truncates as the game's EditBox does, but with no filter check, cursor move or responder
        // call.
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String getValue() { return value; }

    public void setHint(Component hint) { this.hint = hint; }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawString(net.minecraft.client.Minecraft.getInstance().font, value.isEmpty() && hint != null ? hint : Component.literal(value), getX(), getY(), 0xE0E0E0, false);
    }
}
