// Stand-in host: a SubmitNodeCollector that runs each submission into a counting consumer and keeps the counts.
package standin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.joml.Matrix4f;

public final class RecordingCollector implements SubmitNodeCollector {
    private final Map<RenderType, Integer> vertices = new LinkedHashMap<>();

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        // The renderer runs at once into a consumer that only counts addVertex calls per render
        // type; colour, UV, overlay, light and normal are dropped, and nothing is drawn.
        renderer.render(poseStack.last(), new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
                vertices.merge(renderType, 1, Integer::sum);
                return this;
            }

            @Override
            public VertexConsumer setColor(int argb) {
                return this;
            }

            @Override
            public VertexConsumer setUv(float u, float v) {
                return this;
            }

            @Override
            public VertexConsumer setOverlay(int overlay) {
                return this;
            }

            @Override
            public VertexConsumer setLight(int light) {
                return this;
            }

            @Override
            public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
                return this;
            }
        });
    }

    /** The vertices submitted, per render type, in the order the types first came. */
    public Map<RenderType, Integer> vertices() {
        return vertices;
    }
}
