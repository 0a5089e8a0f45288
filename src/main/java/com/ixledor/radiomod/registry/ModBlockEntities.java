/*
 * Registers the radio block entity type under the "radiomod" namespace through a deferred
 * register, whose supplier yields a value only after registration has run.
 */
package com.ixledor.radiomod.registry;

import com.ixledor.radiomod.block.RadioBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> REGISTER =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "radiomod");

    /**
     * ModBlocks.RADIO.get() is called inside the lambda, so the radio block must already be
     * registered when this type is built.
     */
    public static final Supplier<BlockEntityType<RadioBlockEntity>> RADIO =
            REGISTER.register("radio", () ->
                    BlockEntityType.Builder.of(RadioBlockEntity::new, ModBlocks.RADIO.get()).build(null)
            );
}
