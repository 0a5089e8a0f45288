// Stand-in for the game's ModelManager: answers registered model locations, and the missing model otherwise.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ModelManager {
    private final BakedModel missingModel =
            new BakedModel(ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("minecraft", "missing")));
    private final Map<ModelResourceLocation, BakedModel> models = new HashMap<>();

    /**
     * Only registered models exist here, while the game bakes them from resources.
     */
    public void register(ModelResourceLocation location) { models.put(location, new BakedModel(location)); }

    public BakedModel getModel(ModelResourceLocation location) { return models.getOrDefault(location, missingModel); }

    public BakedModel getMissingModel() { return missingModel; }
}
