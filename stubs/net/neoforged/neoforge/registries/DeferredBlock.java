// Stand-in for NeoForge's DeferredBlock.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Does not implement ItemLike here, unlike NeoForge's DeferredBlock.
 */
public class DeferredBlock<B extends Block> extends DeferredHolder<Block, B> {

    DeferredBlock(DeferredRegister<Block> owner, ResourceLocation id, Supplier<? extends B> factory) {
        super(owner, id, factory);
    }
}
