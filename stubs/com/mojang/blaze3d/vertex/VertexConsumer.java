// Stand-in for the game's VertexConsumer: the host keeps no vertices.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
