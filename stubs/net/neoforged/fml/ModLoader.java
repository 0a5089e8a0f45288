// Stand-in for the part of FML that loads a mod on the client: builds the mod bus, registers the mod's
// @EventBusSubscriber classes on the bus their annotation names, constructs the @Mod class with the mod bus,
// then posts the registration, creative tab, payload and client setup events. Loads once per JVM.
package net.neoforged.fml;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static final Map<ResourceKey<CreativeModeTab>, List<Item>> TAB_CONTENTS = new HashMap<>();
    private static IEventBus modBus;

    private ModLoader() {}

    public static synchronized IEventBus load(Class<?> modClass) {
        if (modBus != null) return modBus;
        String modId = modClass.getAnnotation(Mod.class).value();
        IEventBus bus = BusBuilder.builder().build();
        try {
            for (Class<?> type : classesBeside(modClass)) {
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                // A subscriber that leaves modid empty is skipped here, while FML gives it the id
                // of the mod whose file holds it.
                if (subscriber == null || !subscriber.modid().equals(modId)
                        || !Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) continue;
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? bus : NeoForge.EVENT_BUS).register(type);
            }
            // Only a constructor that takes the mod bus alone is accepted here, while FML also
            // accepts constructors that take the ModContainer or the Dist.
            modClass.getConstructor(IEventBus.class).newInstance(bus);
        } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not load mod " + modId, e);
        }
        bus.post(new RegisterEvent(Registries.BLOCK));
        bus.post(new RegisterEvent(Registries.ITEM));
        bus.post(new RegisterEvent(Registries.BLOCK_ENTITY_TYPE));
        for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.ALL) {
            TAB_CONTENTS.put(tab, bus.post(new BuildCreativeModeTabContentsEvent(tab)).getItems());
        }
        bus.post(new RegisterPayloadHandlersEvent());
        bus.post(new FMLClientSetupEvent());
        bus.post(new EntityRenderersEvent.RegisterRenderers());
        bus.post(new ModelEvent.RegisterAdditional());
        modBus = bus;
        return bus;
    }

    /** The items each creative tab was given. */
    public static List<Item> getTabContents(ResourceKey<CreativeModeTab> tab) { return TAB_CONTENTS.getOrDefault(tab, List.of()); }

    /** Every class in the mod class's package and below, from its class path folder, as FML scans a mod file. */
    private static List<Class<?>> classesBeside(Class<?> modClass) throws IOException, URISyntaxException {
        Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        ClassLoader loader = modClass.getClassLoader();
        // Only the mod class's package and below is walked, so subscribers in other packages of
        // the same jar are not found, while FML scans the whole mod file.
        try (Stream<Path> files = Files.walk(root.resolve(modClass.getPackageName().replace('.', '/')))) {
            return files.filter(f -> f.toString().endsWith(".class")).map(f -> {
                String name = root.relativize(f).toString().replace(f.getFileSystem().getSeparator(), ".");
                try {
                    return Class.forName(name.substring(0, name.length() - ".class".length()), false, loader);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }).<Class<?>>map(c -> c).toList();
        }
    }
}
