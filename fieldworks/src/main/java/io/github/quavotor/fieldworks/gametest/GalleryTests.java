/*
 * Registers one game test in which the shared gallery check builds the fieldworks gallery from a
 * fixed start position and checks five scenes, each given as a name, an offset and a block.
 */
package io.github.quavotor.fieldworks.gametest;

import io.github.quavotor.fieldworks.FieldworksRegistries;
import io.github.quavotor.fieldworks.harvester.Harvesters;
import io.github.quavotor.fieldworks.harvester.TierBlock;
import io.github.quavotor.fieldworks.ore.OreResource;
import io.github.quavotor.libworks.testkit.GalleryCheck;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.level.block.Blocks;

final class GalleryTests {
	private GalleryTests() {}

	static void register(final FieldworksGameTests.Registrar tests) {
		// The budget is 20 × 60 = 1200 ticks, one minute at 20 ticks per second, for building and
		// checking every scene.
		tests.test("the_gallery_builds_a_scene_of_each_feature_it_can_show", 20 * 60, helper ->
				GalleryCheck.builds(helper, "fieldworks", new BlockPos(0, 1, 8), List.of(
						new GalleryCheck.Scene("ore_patches", new BlockPos(6, -1, -3), FieldworksRegistries.ore(OreResource.IRON).get()),
						new GalleryCheck.Scene("ore_amounts", new BlockPos(18, -1, -6), FieldworksRegistries.ore(OreResource.URANIUM).get()),
						new GalleryCheck.Scene("oil_fields", new BlockPos(13, -1, -6), FieldworksRegistries.OIL_WELL.get()),
						new GalleryCheck.Scene("harvester", new BlockPos(18, 0, -6), Harvesters.block(TierBlock.HARVESTER_2).get()),
						new GalleryCheck.Scene("drilling_fluids", new BlockPos(8, 0, -3), Blocks.BREWING_STAND))));
	}
}
