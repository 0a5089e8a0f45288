/*
 * Shows the players currently online, taken from the client connection, as one toggle button each
 * for granting or revoking use of the radio at pos. The radio's owner is left out of the list.
 * Each click reads the current permission from the client-side block entity and sends the opposite
 * value to the server as a SetAccessPayload. It then rewrites the button label straight away
 * instead of rebuilding the screen. Closing returns to the screen that opened this one.
 */
package com.ixledor.radiomod.client.screen;

import com.ixledor.radiomod.block.RadioBlockEntity;
import com.ixledor.radiomod.network.SetAccessPayload;
import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

/** Lista graczy online z przełącznikiem dostępu do radia. */
public class AccessScreen extends Screen {

    private final Screen parent;
    private final BlockPos pos;

    public AccessScreen(Screen parent, BlockPos pos) {
        super(Component.translatable("gui.radiomod.access.title"));
        this.parent = parent;
        this.pos = pos;
    }

    /**
     * Looks the radio up again on each call rather than caching it, and returns null when there is
     * no client level or the block at pos is not a RadioBlockEntity.
     */
    private RadioBlockEntity be() {
        Level level = Minecraft.getInstance().level;
        return level != null && level.getBlockEntity(pos) instanceof RadioBlockEntity r ? r : null;
    }

    @Override
    protected void init() {
        Minecraft mc = Minecraft.getInstance();
        RadioBlockEntity radio = be();
        // With no radio the owner stays null, so no player is skipped and every row shows the
        // denied label.
        UUID owner = radio != null ? radio.getOwner() : null;

        int x = width / 2 - 150;
        int y = 44;
        if (mc.getConnection() != null) {
            for (PlayerInfo info : mc.getConnection().getOnlinePlayers()) {
                GameProfile profile = info.getProfile();
                if (owner != null && owner.equals(profile.getId())) {
                    continue; // właściciela nie ma na liście
                }
                // Stops adding rows before they reach the Done button at height - 32, and players
                // past that point get no row. For example, with height 240 rows sit at y 44, 68,
                // 92, 116, 140 and 164, and the next y of 188 exceeds 180.
                if (y > height - 60) {
                    break;
                }
                // Captured per row so each button's lambda toggles its own player.
                UUID id = profile.getId();
                addRenderableWidget(Button
                    .builder(rowMessage(profile.getName(), id), b -> toggle(id, b))
                    .bounds(x, y, 300, 20).build());
                y += 24;
            }
        }

        addRenderableWidget(Button.builder(Component.translatable("gui.radiomod.access.done"), b -> onClose())
            .bounds(width / 2 - 100, height - 32, 200, 20).build());
    }

    /**
     * The "  —  " separator built here is what toggle searches for to recover the player name from
     * the label.
     */
    private Component rowMessage(String name, UUID id) {
        RadioBlockEntity radio = be();
        boolean allowed = radio != null && radio.isAllowed(id);
        return Component.literal(name + "  —  ").append(Component.translatable(allowed ? "gui.radiomod.access.allowed" : "gui.radiomod.access.denied"));
    }

    private void toggle(UUID id, Button button) {
        RadioBlockEntity radio = be();
        // The new state comes from the block entity, not from the label, so with no radio loaded
        // every click sends true.
        boolean allowed = radio != null && radio.isAllowed(id);
        PacketDistributor.sendToServer(new SetAccessPayload(pos, id, !allowed));
        // etykietę przycisku zmieniamy od razu na nowy stan
        String name = button.getMessage().getString();
        // Cuts at the first separator, so a name that itself contained the separator would be
        // shortened.
        int dash = name.indexOf("  —  ");
        if (dash >= 0) {
            name = name.substring(0, dash);
        }
        button.setMessage(Component.literal(name + "  —  ")
            .append(Component.translatable(!allowed ? "gui.radiomod.access.allowed" : "gui.radiomod.access.denied")));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(graphics, mouseX, mouseY, partialTick);
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 24, 0xFFFFFF);
    }

    @Override
    public void onClose() {
        // Switches back to the parent screen instead of closing all screens.
        Minecraft.getInstance().setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
