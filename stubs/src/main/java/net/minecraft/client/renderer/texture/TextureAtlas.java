// Stand-in for Minecraft's TextureAtlas: hands out sprite cells for the textures found on the classpath.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureAtlas {
    public static final Identifier LOCATION_BLOCKS = Identifier.withDefaultNamespace("textures/atlas/blocks.png");
    private static final Identifier MISSING = Identifier.withDefaultNamespace("missingno");
    /** Cells per side; a cell is given to each sprite on first request. */
    private static final int CELLS = 64;

    private final Map<Identifier, TextureAtlasSprite> sprites = new HashMap<>();

    /** The sprite of {@code assets/<ns>/textures/<path>.png}, or the missing sprite when there is no such file. */
    public TextureAtlasSprite getSprite(Identifier id) {
        String file = "assets/" + id.getNamespace() + "/textures/" + id.getPath() + ".png";
        Identifier shown = TextureAtlas.class.getClassLoader().getResource(file) != null ? id : MISSING;
        return sprites.computeIfAbsent(shown, key -> {
            float size = 1.0F / CELLS;
            int cell = sprites.size();
            return new TextureAtlasSprite(cell % CELLS * size, cell / CELLS * size, size);
        });
    }
}
