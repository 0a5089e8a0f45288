/*
 * Declares the radio block in a deferred register, which RadioMod attaches to the mod bus before
 * the item and block entity registers.
 */
package com.ixledor.radiomod.registry;

import com.ixledor.radiomod.block.RadioBlock;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {
    /**
     * The namespace matches RadioMod.MOD_ID, which gives the id radiomod:radio that the tests
     * check.
     */
    public static final DeferredRegister.Blocks REGISTER = DeferredRegister.createBlocks("radiomod");

    public static final DeferredBlock<RadioBlock> RADIO =
            REGISTER.register("radio", () -> new RadioBlock(BlockBehaviour.Properties.of().strength(1.0F)));
}
