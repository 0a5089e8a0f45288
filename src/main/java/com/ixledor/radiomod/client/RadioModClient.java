/*
 * Wires the client side on the mod event bus. During client setup it points the RadioMod hooks at
 * the radio screen and the audio manager, initialises that manager and subscribes it to client
 * ticks and game shutdown. It also registers the radio block entity renderer and the two extra
 * radio models so they are loaded for rendering.
 */
package com.ixledor.radiomod.client;

import com.ixledor.radiomod.RadioMod;
import com.ixledor.radiomod.client.audio.RadioAudioManager;
import com.ixledor.radiomod.client.render.ClientModels;
import com.ixledor.radiomod.client.render.RadioBlockRenderer;
import com.ixledor.radiomod.client.screen.RadioScreen;
import com.ixledor.radiomod.registry.ModBlockEntities;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.GameShuttingDownEvent;

@EventBusSubscriber(modid = "radiomod", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class RadioModClient {

    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers this body to the main thread, because setup events can run in
        // parallel with other mods.
        event.enqueueWork(() -> {
            RadioMod.CLIENT_OPEN_SCREEN = pos -> Minecraft.getInstance().setScreen(new RadioScreen(pos));
            RadioMod.CLIENT_ON_UPDATE = RadioAudioManager::onStateChanged;
            RadioMod.CLIENT_ON_REMOVE = RadioAudioManager::onRemove;
            RadioAudioManager.init();
            // These listeners go on NeoForge.EVENT_BUS, the game bus, not the mod bus this class
            // subscribes to.
            NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, e -> RadioAudioManager.clientTick());
            NeoForge.EVENT_BUS.addListener(GameShuttingDownEvent.class, e -> RadioAudioManager.shutdown());
        });
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.RADIO.get(), RadioBlockRenderer::new);
    }

    @SubscribeEvent
    public static void registerModels(ModelEvent.RegisterAdditional event) {
        event.register(ClientModels.RADIO_OFF);
        event.register(ClientModels.RADIO_ON);
    }
}
