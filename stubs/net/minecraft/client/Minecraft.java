// Stand-in for the game's client: the level, player and connection of the world it is in, the open screen,
// options, camera, models and renderers. A game tick runs the server tick, advances the client's game time,
// ticks the open screen and posts ClientTickEvent.Post.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.GameShuttingDownEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** The GUI-scaled size of a 1280x720 window. */
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;

    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final Font font = new Font();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    private final ModelManager modelManager = new ModelManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(blockRenderer);
    private IntegratedServer singleplayerServer;
    private ClientPacketListener connection;

    public static Minecraft getInstance() { return INSTANCE; }

    public void setScreen(Screen screen) {
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    public boolean hasSingleplayerServer() { return singleplayerServer != null; }

    public IntegratedServer getSingleplayerServer() { return singleplayerServer; }

    public ClientPacketListener getConnection() { return connection; }

    public ModelManager getModelManager() { return modelManager; }

    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }

    /**
     * Joins the server as the given player, in a new client level: as its own singleplayer world, or as a
     * remote server when singleplayer is false.
     */
    public void connect(IntegratedServer server, ServerPlayer serverPlayer, boolean singleplayer) {
        if (connection != null) connection.getServer().setClientLevel(null);
        level = new ClientLevel();
        GameProfile profile = serverPlayer.getGameProfile();
        player = new LocalPlayer(level, profile, serverPlayer.getPermissionLevel());
        connection = new ClientPacketListener(server, serverPlayer);
        singleplayerServer = singleplayer ? server : null;
        server.setClientLevel(level);
        gameRenderer.getMainCamera().setup(player);
    }

    /** Leaves the world; a singleplayer world is saved. */
    public void disconnect() {
        setScreen(null);
        if (connection != null) connection.getServer().setClientLevel(null);
        if (singleplayerServer != null) singleplayerServer.save();
        level = null;
        player = null;
        connection = null;
        singleplayerServer = null;
    }

    public void tick() {
        if (connection != null) connection.getServer().tickServer();
        if (level != null) {
            level.setGameTime(level.getGameTime() + 1);
            gameRenderer.getMainCamera().setup(player);
        }
        if (screen != null) screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Closes the game. */
    public void stop() {
        disconnect();
        NeoForge.EVENT_BUS.post(new GameShuttingDownEvent());
    }
}
