// Stand-in for the game's ModelBlockRenderer: records which model it drew where.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

public class ModelBlockRenderer {
    public record Drawn(BakedModel model, BlockPos pos) {
    }

    public final List<Drawn> drawn = new ArrayList<>();

    /**
     * Draws nothing, unlike the game: it only records the model at the floored pose translation.
     */
    public void renderModel(PoseStack.Pose pose, VertexConsumer consumer, BlockState state, BakedModel model,
                            float red, float green, float blue, int packedLight, int packedOverlay) {
        Vector3f at = pose.pose().getTranslation(new Vector3f());
        drawn.add(new Drawn(model, new BlockPos(Mth.floor(at.x), Mth.floor(at.y), Mth.floor(at.z))));
    }
}
