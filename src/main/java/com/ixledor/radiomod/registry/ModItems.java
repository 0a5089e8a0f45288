/*
 * Registers a block item for the radio block and adds it to the functional blocks creative tab
 * when that tab's contents are built.
 */
package com.ixledor.radiomod.registry;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    public static final DeferredRegister.Items REGISTER = DeferredRegister.createItems("radiomod");

    public static final DeferredItem<BlockItem> RADIO =
            REGISTER.registerSimpleBlockItem("radio", ModBlocks.RADIO);

    public static void addToCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // The build event fires for each tab, so this key check keeps the item out of every other
        // tab.
        if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
            event.accept(RADIO);
        }
    }
}
