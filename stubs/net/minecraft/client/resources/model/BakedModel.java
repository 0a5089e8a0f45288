// Stand-in for the game's BakedModel: the host keeps only which model it is.
package net.minecraft.client.resources.model;

public record BakedModel(ModelResourceLocation location) {
}
