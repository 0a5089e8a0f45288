/*
 * Renders the radio block entity each frame by choosing a baked model from its play state and
 * drawing it into the solid buffer at the current pose.
 */
package com.ixledor.radiomod.client.render;

import com.ixledor.radiomod.block.RadioBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;

/** Draws the radio_on model while the radio plays, radio_off otherwise. */
public class RadioBlockRenderer implements BlockEntityRenderer<RadioBlockEntity> {

    /**
     * Taken once from the dispatcher when the renderer is built, and reused for every radio.
     */
    private final ModelBlockRenderer modelRenderer;

    public RadioBlockRenderer(BlockEntityRendererProvider.Context context) {
        this.modelRenderer = context.getBlockRenderDispatcher().getModelRenderer();
    }

    @Override
    public void render(RadioBlockEntity be, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource,
                       int packedLight, int packedOverlay) {
        // The model is looked up on every frame, so a change of isPlaying shows on the next frame
        // without a block update.
        BakedModel model = Minecraft.getInstance().getModelManager()
                .getModel(be.isPlaying() ? ClientModels.RADIO_ON : ClientModels.RADIO_OFF);
        // Colour factors of 1.0 draw the model untinted; light and overlay pass through from the
        // caller, so the radio is lit like the blocks around it.
        modelRenderer.renderModel(poseStack.last(), bufferSource.getBuffer(RenderType.solid()), be.getBlockState(),
                model, 1.0F, 1.0F, 1.0F, packedLight, packedOverlay);
    }
}
