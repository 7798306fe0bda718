// Stand-in for Minecraft's FluidModel: only its unbaked form, which keeps its textures and tint.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.sprite.Material;
import net.neoforged.neoforge.client.fluid.FluidTintSource;

import org.jspecify.annotations.Nullable;

public class FluidModel {
    public record Unbaked(Material stillMaterial, Material flowingMaterial, @Nullable Material overlayMaterial,
                          FluidTintSource tint) {
    }
}
