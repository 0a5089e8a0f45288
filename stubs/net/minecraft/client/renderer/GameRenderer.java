// Stand-in for the game's GameRenderer: the main camera, and a level pass that runs each block entity's
// renderer at its position.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public class GameRenderer {
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final int NO_OVERLAY = 0xA0000;

    private final Camera mainCamera = new Camera();
    private final VertexConsumer consumer = new VertexConsumer() {};

    public Camera getMainCamera() { return mainCamera; }

    public void renderLevel(float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        for (BlockEntity be : mc.level.blockEntities().values()) {
            BlockEntityRenderer<BlockEntity> renderer = mc.getBlockEntityRenderDispatcher().getRenderer(be);
            if (renderer == null) continue;
            BlockPos pos = be.getBlockPos();
            PoseStack poseStack = new PoseStack();
            // Uses absolute block coordinates, where the game translates by the block position
            // minus the camera position; every block entity is also drawn at full light with no
            // overlay.
            poseStack.translate(pos.getX(), pos.getY(), pos.getZ());
            renderer.render(be, partialTick, poseStack, type -> consumer, FULL_BRIGHT, NO_OVERLAY);
        }
    }
}
