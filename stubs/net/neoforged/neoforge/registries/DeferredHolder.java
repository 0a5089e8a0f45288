// Stand-in for NeoForge's DeferredHolder: creates its object once, on first get(), and only after its
// register was registered on the mod bus.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final DeferredRegister<R> owner;
    private final ResourceLocation id;
    private final Supplier<? extends T> factory;
    private T value;

    protected DeferredHolder(DeferredRegister<R> owner, ResourceLocation id, Supplier<? extends T> factory) {
        this.owner = owner;
        this.id = id;
        this.factory = factory;
    }

    public ResourceLocation getId() { return id; }

    @Override
    public synchronized T get() {
        if (value == null) {
            if (!owner.isRegistered()) throw new IllegalStateException("Register of " + id + " is not registered on the mod bus");
            value = factory.get();
        }
        return value;
    }
}
