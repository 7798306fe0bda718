// Stand-in for Minecraft's RenderType: a named way of drawing, over one texture.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderType {
    private final String name;
    private final Identifier texture;

    RenderType(String name, Identifier texture) {
        this.name = name;
        this.texture = texture;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RenderType type && type.name.equals(name) && type.texture.equals(texture);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + texture.hashCode();
    }

    @Override
    public String toString() {
        return name + "[" + texture + "]";
    }
}
