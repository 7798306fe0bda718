// Stand-in for Mojang's VertexConsumer: takes vertices attribute by attribute.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/**
 * All six are abstract here; Minecraft's VertexConsumer has more methods and gives some of these
 * default bodies.
 */
public interface VertexConsumer {
    VertexConsumer addVertex(Matrix4f pose, float x, float y, float z);

    VertexConsumer setColor(int argb);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setOverlay(int overlay);

    VertexConsumer setLight(int light);

    VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z);
}
