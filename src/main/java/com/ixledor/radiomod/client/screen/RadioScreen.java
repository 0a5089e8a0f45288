/*
 * Shows the controls for the radio at pos. The form is seeded from the client-side block entity
 * when it is built: URL field, radius, volume and pitch sliders, and play, stop and repeat
 * buttons. A seek slider appears only for a playing track whose length RadioAudioManager knows. An
 * access button appears for managers in multiplayer. Every change reaches the server as a
 * SetRadioPayload or a SeekRadioPayload. Play and Stop send the whole form and close the screen,
 * while the repeat toggle and slider releases send at once and leave it open. tick keeps the seek
 * slider following local playback while it is not being dragged.
 */
package com.ixledor.radiomod.client.screen;

import com.ixledor.radiomod.block.RadioBlockEntity;
import com.ixledor.radiomod.client.audio.RadioAudioManager;
import com.ixledor.radiomod.network.SeekRadioPayload;
import com.ixledor.radiomod.network.SetRadioPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

/** A screen with the radio's controls. */
public class RadioScreen extends Screen {

    private final BlockPos pos;
    private EditBox urlBox;
    private RadiusSlider radiusSlider;
    private VolumeSlider volumeSlider;
    private PitchSlider pitchSlider;
    private SeekSlider seekSlider;
    private Button repeatButton;
    /**
     * These defaults stay in use when no radio block entity is found at pos.
     */
    private int initialRadius = 16;
    private int initialVolume = 100;
    private int initialPitch = 100;
    private String initialUrl = "";
    private boolean repeat = false;

    public RadioScreen(BlockPos pos) {
        super(Component.translatable("gui.radiomod.radio.title"));
        this.pos = pos;
    }

    @Override
    protected void init() {
        Minecraft mc = Minecraft.getInstance();
        Level level = mc.level;
        // May be null, and then the access button and seek slider are not added.
        RadioBlockEntity be = level != null && level.getBlockEntity(pos) instanceof RadioBlockEntity r ? r : null;
        if (be != null) {
            initialUrl = be.getUrl();
            initialRadius = be.getRadius();
            initialVolume = be.getVolume();
            initialPitch = be.getPitch();
            repeat = be.isRepeat();
        }

        int x = width / 2 - 150;

        urlBox = new EditBox(font, x, 62, 300, 20, Component.translatable("gui.radiomod.radio.url"));
        urlBox.setMaxLength(1024);
        urlBox.setHint(Component.translatable("gui.radiomod.radio.url_hint"));
        urlBox.setValue(initialUrl);
        addRenderableWidget(urlBox);
        setInitialFocus(urlBox);

        radiusSlider = new RadiusSlider(x, 96, 300, 20, initialRadius);
        addRenderableWidget(radiusSlider);

        volumeSlider = new VolumeSlider(x, 120, 300, 20, initialVolume);
        addRenderableWidget(volumeSlider);

        pitchSlider = new PitchSlider(x, 144, 300, 20, initialPitch);
        addRenderableWidget(pitchSlider);

        // The seek slider needs a known duration above zero, because its position and label are
        // computed as fractions of it.
        long duration = RadioAudioManager.getDurationMs(pos);
        seekSlider = null;
        if (be != null && be.isPlaying() && duration > 0) {
            seekSlider = new SeekSlider(x, 168, 300, 20, duration);
            addRenderableWidget(seekSlider);
        }

        // The button row moves down 24 pixels when the seek slider occupies y 168.
        int row = seekSlider != null ? 196 : 172;
        addRenderableWidget(Button.builder(Component.translatable("gui.radiomod.radio.play"), b -> play())
            .bounds(x, row, 95, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.radiomod.radio.stop"), b -> stop())
            .bounds(x + 103, row, 94, 20).build());
        repeatButton = Button.builder(repeatMessage(), b -> toggleRepeat())
            .bounds(x + 205, row, 95, 20).build();
        addRenderableWidget(repeatButton);

        // Przycisk dostępu tylko w multiplayerze i tylko dla zarządzających radiem.
        if (isMultiplayer(mc) && be != null && be.isManager(mc.player)) {
            // This screen is passed as the parent, so Done in AccessScreen comes back here.
            addRenderableWidget(Button.builder(Component.translatable("gui.radiomod.radio.access"), b -> mc.setScreen(new AccessScreen(this, pos)))
                .bounds(x, row + 24, 300, 20).build());
        }
    }

    /**
     * Counts as multiplayer when connected to a remote server, or when the integrated server has
     * been opened to other players (isPublished).
     */
    private static boolean isMultiplayer(Minecraft mc) {
        if (!mc.hasSingleplayerServer()) {
            return true;
        }
        IntegratedServer server = mc.getSingleplayerServer();
        return server != null && server.isPublished();
    }

    private Component repeatMessage() {
        return Component.translatable(repeat ? "gui.radiomod.radio.repeat_on" : "gui.radiomod.radio.repeat_off");
    }

    private boolean isPlaying() {
        Level level = Minecraft.getInstance().level;
        return level != null && level.getBlockEntity(pos) instanceof RadioBlockEntity be && be.isPlaying();
    }

    private void send(boolean play) {
        // Sends the trimmed URL from the field together with the current slider values and the
        // repeat flag.
        PacketDistributor.sendToServer(new SetRadioPayload(pos, urlBox.getValue().trim(),
            radiusSlider.getRadius(), volumeSlider.getVolume(), pitchSlider.getPitch(), play, repeat));
    }

    private void play() {
        String url = urlBox.getValue().trim();
        // A blank URL is ignored and the screen stays open.
        if (url.isEmpty()) {
            return;
        }
        send(true);
        onClose();
    }

    private void stop() {
        send(false);
        onClose();
    }

    private void toggleRepeat() {
        repeat = !repeat;
        repeatButton.setMessage(repeatMessage());
        // Send the repeat change right away, keeping the current play state.
        send(isPlaying());
    }

    /** Applies radius/volume/pitch changes live (only while something is playing). */
    private void applySettingsLive() {
        Level level = Minecraft.getInstance().level;
        // Nothing is sent while stopped, so slider changes made then only reach the server with
        // Play, Stop or the repeat toggle. It sends the block entity's URL, not the field's, so an
        // edited URL is not applied here.
        if (level != null && level.getBlockEntity(pos) instanceof RadioBlockEntity be && be.isPlaying()) {
            PacketDistributor.sendToServer(new SetRadioPayload(pos, be.getUrl(), radiusSlider.getRadius(),
                volumeSlider.getVolume(), pitchSlider.getPitch(), true, repeat));
        }
    }

    @Override
    public void tick() {
        // Skipping the sync while dragging stops the handle from jumping back to the playback
        // position every tick.
        if (seekSlider != null && !seekSlider.dragging) {
            seekSlider.syncFromPlayback();
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(graphics, mouseX, mouseY, partialTick);
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 34, 0xFFFFFF);
        graphics.drawString(font, Component.translatable("gui.radiomod.radio.url"), width / 2 - 150, 50, 0xA0A0A0, false);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private class RadiusSlider extends AbstractSliderButton {
        RadiusSlider(int x, int y, int width, int height, int radius) {
            // Maps radius 1..20 onto 0..1; radius 16 gives 15/19 ≈ 0.789, and getRadius turns that
            // back into 1 + 0.789 × 19 ≈ 16.
            super(x, y, width, height, Component.empty(), (radius - 1) / 19.0);
            updateMessage();
        }

        int getRadius() {
            return (int) Math.round(1 + value * 19);
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.translatable("gui.radiomod.radio.radius", getRadius()));
        }

        @Override
        protected void applyValue() {}

        @Override
        public void onRelease(double mouseX, double mouseY) {
            // A value is sent only on release, not on every step of a drag.
            applySettingsLive();
        }
    }

    private class VolumeSlider extends AbstractSliderButton {
        VolumeSlider(int x, int y, int width, int height, int volume) {
            // Volume 0..100 maps directly to the slider fraction, so 100 becomes 1.0.
            super(x, y, width, height, Component.empty(), volume / 100.0);
            updateMessage();
        }

        int getVolume() {
            return (int) Math.round(value * 100);
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.translatable("gui.radiomod.radio.volume", getVolume()));
        }

        @Override
        protected void applyValue() {}

        @Override
        public void onRelease(double mouseX, double mouseY) {
            applySettingsLive();
        }
    }

    private class PitchSlider extends AbstractSliderButton {
        PitchSlider(int x, int y, int width, int height, int pitch) {
            // Maps pitch 50..200 onto 0..1; the default 100 gives 50/150 ≈ 0.333.
            super(x, y, width, height, Component.empty(), (pitch - 50) / 150.0);
            updateMessage();
        }

        int getPitch() {
            return (int) Math.round(50 + value * 150);
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.translatable("gui.radiomod.radio.pitch", getPitch()));
        }

        @Override
        protected void applyValue() {}

        @Override
        public void onRelease(double mouseX, double mouseY) {
            applySettingsLive();
        }
    }

    /** Track seeking slider: releasing it sends a seek request to the server. */
    private class SeekSlider extends AbstractSliderButton {
        private final long duration;
        /**
         * Set when the slider is clicked and cleared on release; tick reads it to pause syncing.
         */
        boolean dragging = false;

        SeekSlider(int x, int y, int width, int height, long duration) {
            super(x, y, width, height, Component.empty(), 0);
            this.duration = duration;
            syncFromPlayback();
        }

        void syncFromPlayback() {
            long position = RadioAudioManager.getPositionMs(pos);
            // Clamped to 0..1 so a position past the end cannot overflow the slider; for example,
            // 90000 ms of 180000 ms gives 0.5.
            this.value = duration > 0 ? Math.max(0, Math.min(1, (double) position / duration)) : 0;
            updateMessage();
        }

        @Override
        public void onClick(double mouseX, double mouseY) {
            dragging = true;
            super.onClick(mouseX, mouseY);
        }

        @Override
        protected void updateMessage() {
            // At value 0.5 with a duration of 180000 ms this shows "1:30 / 3:00".
            long current = (long) (value * duration);
            setMessage(Component.literal(formatTime(current) + " / " + formatTime(duration)));
        }

        @Override
        protected void applyValue() {}

        @Override
        public void onRelease(double mouseX, double mouseY) {
            dragging = false;
            // Truncates to whole seconds, so 0.5 of 180000 ms is sent as 90.
            int seconds = (int) (value * duration / 1000);
            PacketDistributor.sendToServer(new SeekRadioPayload(pos, seconds));
        }
    }

    private static String formatTime(long ms) {
        // Minutes do not roll over into hours, so 125000 ms becomes "2:05" and 3725000 ms becomes
        // "62:05".
        long total = ms / 1000;
        return String.format("%d:%02d", total / 60, total % 60);
    }
}
