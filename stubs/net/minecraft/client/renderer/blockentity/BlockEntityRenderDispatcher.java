// Stand-in for the game's BlockEntityRenderDispatcher: the registered renderer providers, and a renderer made
// from each on first use.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> providers = new HashMap<>();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();
    private final BlockEntityRendererProvider.Context context;

    public BlockEntityRenderDispatcher(BlockRenderDispatcher blockRenderDispatcher) {
        this.context = new BlockEntityRendererProvider.Context(blockRenderDispatcher);
    }

    public void register(BlockEntityType<?> type, BlockEntityRendererProvider<?> provider) { providers.put(type, provider); }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityRenderer<T> getRenderer(T blockEntity) {
        BlockEntityRendererProvider<?> provider = providers.get(blockEntity.getType());
        if (provider == null) return null;
        // The renderer is made on first lookup and then reused, while the game builds all
        // renderers at resource reload.
        return (BlockEntityRenderer<T>) renderers.computeIfAbsent(blockEntity.getType(), t -> provider.create(context));
    }
}
