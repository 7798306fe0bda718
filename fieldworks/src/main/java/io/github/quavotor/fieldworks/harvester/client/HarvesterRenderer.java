package io.github.quavotor.fieldworks.harvester.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import io.github.quavotor.fieldworks.harvester.DrillParts;
import io.github.quavotor.fieldworks.harvester.HarvesterBlockEntity;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Renders the parts of each {@link DrillParts drill head} as textured boxes,
 * each lit by the world light at its own block, submitted as custom geometry.
 */
public class HarvesterRenderer implements BlockEntityRenderer<HarvesterBlockEntity, HarvesterRenderer.RenderState> {
    /**
     * The texture for each kind of drill part, as raw locations; they are
     * resolved against the block atlas each frame in {@link #submit}.
     */
    private static final Map<DrillParts.Kind, Identifier> SPRITES = new EnumMap<>(Map.of(
            DrillParts.Kind.BODY, Identifier.fromNamespaceAndPath("fieldworks", "block/harvester/drill_body"),
            DrillParts.Kind.BIT, Identifier.fromNamespaceAndPath("fieldworks", "block/harvester/gearbox"),
            DrillParts.Kind.LEG, Identifier.fromNamespaceAndPath("fieldworks", "block/harvester/drill_leg")));

    /** A drill {@link DrillParts part} carrying the world light at its place. */
    record Lit(DrillParts.Box box, int light) {}

    /**
     * One state object is reused across frames; extractRenderState overwrites its parts each time.
     */
    @Override
    public RenderState createRenderState() {
        return new RenderState();
    }

    @Override
    public void extractRenderState(HarvesterBlockEntity entity, RenderState state, float partialTicks,
                                   Vec3 cameraPosition, ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(entity, state, partialTicks, cameraPosition, breakProgress);
        // Cleared first so a block entity with no level draws nothing rather than last frame's
        // parts.
        state.parts = List.of();
        Level level = entity.getLevel();
        if (level == null) return;

        // each head's depth gives its parts; each part takes the light at its own block
        BlockPos pos = entity.getBlockPos();
        // Light is sampled at each part's own block, so a head deep in a dark shaft is shaded by
        // that spot and not by the harvester above.
        state.parts = DrillParts.of(entity.drillHeads()).stream()
                .map(box -> new Lit(box, LevelRenderer.getLightCoords(level, pos.offset(box.dx(), box.dy(), box.dz()))))
                .toList();
    }

    @Override
    public void submit(RenderState state, PoseStack poseStack, SubmitNodeCollector collector,
                       CameraRenderState cameraRenderState) {
        // Nothing to draw, so the atlas lookup and the geometry submission are skipped.
        if (state.parts.isEmpty()) return;

        // Sprites are resolved every frame rather than cached, so a reloaded atlas is picked up
        // without stale sprites.
        TextureAtlas atlas = Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(AtlasIds.BLOCKS);
        EnumMap<DrillParts.Kind, TextureAtlasSprite> sprites = new EnumMap<>(DrillParts.Kind.class);
        SPRITES.forEach((kind, id) -> sprites.put(kind, atlas.getSprite(id)));

        // All parts share the block atlas texture, so one cutout submission covers every kind.
        collector.submitCustomGeometry(poseStack, RenderTypes.entityCutout(TextureAtlas.LOCATION_BLOCKS),
                (pose, consumer) -> {
                    for (Lit lit : state.parts) {
                        box(lit.box(), new Face(sprites.get(lit.box().kind()), pose, consumer, lit.light()));
                    }
                });
    }

    /**
     * Draw one {@link DrillParts box}, moved onto its place, with each face
     * textured from the box's own bounds within the block.
     */
    private static void box(DrillParts.Box box, Face face) {
        // Vertex positions are the box's local bounds plus its block offset, so a box at dy of -3
        // spanning 0.25 to 0.75 in y lands at -2.75 to -2.25.
        double x0 = box.dx() + box.x0(), x1 = box.dx() + box.x1();
        double y0 = box.dy() + box.y0(), y1 = box.dy() + box.y1();
        double z0 = box.dz() + box.z0(), z1 = box.dz() + box.z1();
        // Texture coordinates come from the box's local bounds.

        double  u0 = box.x0(), u1 = box.x1(), w0 = box.z0(), w1 = box.z1(),
                v0 = 1 - box.y1(), v1 = 1 - box.y0();

        //U is x and W is z

        // bottom (-y)
        face.quad(0, -1, 0,
                new double[][]{{x0, y0, z1, u0, w1}, {x0, y0, z0, u0, w0}, {x1, y0, z0, u1, w0}, {x1, y0, z1, u1, w1}});
        // top (+y)
        face.quad(0, 1, 0,
                new double[][]{{x0, y1, z0, u0, w0}, {x0, y1, z1, u0, w1}, {x1, y1, z1, u1, w1}, {x1, y1, z0, u1, w0}});
        // north (-z): u mirrored along x
        face.quad(0, 0, -1,
                new double[][]{{x1, y1, z0, 1-u1, v0}, {x1, y0, z0, 1-u1, v1}, {x0, y0, z0, 1-u0, v1}, {x0, y1, z0, 1-u0, v0}});
        // south (+z)
        face.quad(0, 0, 1,
                new double[][]{{x0, y1, z1, u0, v0}, {x0, y0, z1, u0, v1}, {x1, y0, z1, u1, v1}, {x1, y1, z1, u1, v0}});
        // west (-x): u runs along z
        face.quad(-1, 0, 0,
                new double[][]{{x0, y1, z0, w0, v0}, {x0, y0, z0, w0, v1}, {x0, y0, z1, w1, v1}, {x0, y1, z1, w1, v0}});
        // east (+x): u mirrored along z
        face.quad(1, 0, 0,
                new double[][]{{x1, y1, z1, 1-w1, v0}, {x1, y0, z1, 1-w1, v1}, {x1, y0, z0, 1-w0, v1}, {x1, y1, z0, 1-w0, v0}});
    }

    /** One drill part's texture, pose, consumer and light: what a quad is drawn with. */
    private record Face(TextureAtlasSprite sprite, PoseStack.Pose pose, VertexConsumer consumer, int light) {
        /** A quad with per-corner {@code u}/{@code v} coordinates over the sprite. */
        void quad(float nx, float ny, float nz, double[][] corners) {
            // Corners go in the order given, so each face's array must wind consistently for its
            // normal to face outward.
            for (double[] corner : corners) {
                consumer.addVertex(pose.pose(), (float) corner[0], (float) corner[1], (float) corner[2])
                        .setColor(-1)
                        .setUv(sprite.getU((float) corner[3]), sprite.getV((float) corner[4]))
                        .setOverlay(OverlayTexture.NO_OVERLAY)
                        .setLight(light)
                        .setNormal(pose, nx, ny, nz);
            }
        }
    }

    /** The harvester's block and one block either side, down to the deepest drill head. */
    @Override
    public AABB getRenderBoundingBox(HarvesterBlockEntity entity) {
        // Starts at zero, so a harvester with no drill heads keeps a one-block-tall box.
        int deepest = 0;
        for (int depth : entity.drillHeads()) deepest = Math.max(deepest, DrillParts.headBelow(depth));

        BlockPos pos = entity.getBlockPos();
        // Spans x and z from pos-1 to pos+2, three blocks across, and y from pos minus the deepest
        // head to pos+1; with the deepest head 5 below, y runs from pos-5 to pos+1.
        return new AABB(pos.getX() - 1, pos.getY() - deepest, pos.getZ() - 1, pos.getX() + 2, pos.getY() + 1, pos.getZ() + 2);
    }

    /** The lit drill parts, captured each frame for {@link #submit}. */
    public static class RenderState extends BlockEntityRenderState {
        /**
         * Starts empty so submit draws nothing before the first extraction.
         */
        private List<Lit> parts = List.of();
    }
}
