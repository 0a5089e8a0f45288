// Stand-in for the game's ResourceLocation: a namespaced id, for running the mod outside the game.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    @Override
    public String toString() { return namespace + ":" + path; }
}
