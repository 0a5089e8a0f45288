// Stand-in for NeoForge's DeferredItem.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class DeferredItem<I extends Item> extends DeferredHolder<Item, I> implements ItemLike {

    DeferredItem(DeferredRegister<Item> owner, ResourceLocation id, Supplier<? extends I> factory) {
        super(owner, id, factory);
    }

    @Override
    public Item asItem() { return get(); }
}
