/*
 * Registers the radio's block, item and block entity on the mod bus and adds the item to a
 * creative tab. It also registers three client-to-server payloads whose handlers change a
 * RadioBlockEntity only after a permission check on the sender. The static consumer hooks let
 * common code such as RadioBlock reach the client screen and audio without naming client classes.
 */
package com.ixledor.radiomod;

import com.ixledor.radiomod.block.RadioBlockEntity;
import com.ixledor.radiomod.network.SeekRadioPayload;
import com.ixledor.radiomod.network.SetAccessPayload;
import com.ixledor.radiomod.network.SetRadioPayload;
import com.ixledor.radiomod.registry.ModBlockEntities;
import com.ixledor.radiomod.registry.ModBlocks;
import com.ixledor.radiomod.registry.ModItems;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@Mod(RadioMod.MOD_ID)
public class RadioMod {
    public static final String MOD_ID = "radiomod";

    /**
     * Client hooks, set by RadioModClient; no-ops until then, so a dedicated server never loads client
     * classes.
     */
    public static Consumer<BlockPos> CLIENT_OPEN_SCREEN = pos -> {};
    public static Consumer<RadioBlockEntity> CLIENT_ON_UPDATE = be -> {};
    public static Consumer<BlockPos> CLIENT_ON_REMOVE = pos -> {};

    public RadioMod(IEventBus modBus) {
        // Blocks first: the item and the block entity type both take the radio block.
        ModBlocks.REGISTER.register(modBus);
        ModItems.REGISTER.register(modBus);
        ModBlockEntities.REGISTER.register(modBus);
        modBus.addListener(ModItems::addToCreativeTab);
        modBus.addListener(RadioMod::registerPayloads);
    }

    /**
     * Builds a location in this mod's namespace, so id("radio") gives radiomod:radio.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Version "1" is the protocol version shared by every payload registered through this
        // registrar.
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(SetRadioPayload.TYPE, SetRadioPayload.CODEC, (p, ctx) -> {
            // Each handler looks up the block entity in the sending player's own level at the
            // payload's position. A missing block, another block type or a player without the
            // needed right drops the packet with no reply.
            if (ctx.player().level().getBlockEntity(p.pos()) instanceof RadioBlockEntity be && be.canEdit(ctx.player())) {
                be.applyFromClient(p.url(), p.radius(), p.volume(), p.pitch(), p.play(), p.repeat());
            }
        });
        registrar.playToServer(SeekRadioPayload.TYPE, SeekRadioPayload.CODEC, (p, ctx) -> {
            if (ctx.player().level().getBlockEntity(p.pos()) instanceof RadioBlockEntity be && be.canEdit(ctx.player())) {
                // The payload carries whole seconds; multiplying by 1000L makes the product a long
                // millisecond count, which seekTo turns into ticks.
                be.seekTo(p.seconds() * 1000L);
            }
        });
        registrar.playToServer(SetAccessPayload.TYPE, SetAccessPayload.CODEC, (p, ctx) -> {
            // Changing the allowed list takes isManager, which is stricter than canEdit: an
            // allowed guest may edit but not grant access.
            if (ctx.player().level().getBlockEntity(p.pos()) instanceof RadioBlockEntity be && be.isManager(ctx.player())) {
                be.setAllowed(p.target(), p.allow());
            }
        });
    }
}
