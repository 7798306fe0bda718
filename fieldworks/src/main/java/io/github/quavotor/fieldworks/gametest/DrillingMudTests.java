/*
 * Runs three game tests for Drilling Mud. Two tests load a brewing stand with water bottles, a
 * clay ingredient and fuel, then wait until every bottle slot holds the mud bottle. The third test
 * runs in a single pass: it checks that the bottle and the bucket each report the mud source fluid
 * and their amounts through the item fluid capability, then checks that both mud fluid states
 * carry the drilling-fluids tag. Each brewing case gets its inputs from the registered brewing
 * pairing for its ingredient, not from values written here.
 */
package io.github.quavotor.fieldworks.gametest;

import io.github.quavotor.fieldworks.fluid.DrillingMud;
import io.github.quavotor.fieldworks.fluid.DrillingMudBrewing;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.fluid.FluidResource;

/**
 * Drilling Mud: a water bottle brewed with a clay item yields a Drilling Mud bottle, the bottle
 * and bucket expose the {@code Capabilities.Fluid.ITEM} capability holding the source fluid, and
 * both mud fluids are in {@code #fieldworks:drilling_fluids}.
 */
final class DrillingMudTests {

    /**
     * Relative position inside the test structure; the helper turns it into world coordinates.
     */
    private static final BlockPos STAND = new BlockPos(4, 1, 4);

    private DrillingMudTests() {
    }

    /**
     * The brewing tests get 460 ticks because a vanilla brew takes 400 ticks, which leaves some
     * margin. The capability test finishes within its body, so one tick is enough.
     */
    static void register(FieldworksGameTests.Registrar tests) {
        // Both the clay ball and the clay block brew water into mud.
        tests.test("a_water_bottle_brewed_with_a_clay_ball_gives_a_drilling_mud_bottle", 460,
                helper -> brews(helper, pairing(Items.CLAY_BALL)));
        tests.test("a_water_bottle_brewed_with_a_clay_block_gives_a_drilling_mud_bottle", 460,
                helper -> brews(helper, pairing(Items.CLAY)));

        // The containers are item-side fluid holders of the mud source fluid.
        tests.test("the_drilling_mud_bottle_and_bucket_expose_the_item_fluid_capability_and_mud_is_a_drilling_fluid", 1,
                DrillingMudTests::exposesTheCapability);
    }

    private static DrillingMudBrewing.Pairing pairing(Item ingredient) {
        // The pairing is looked up when the test body runs, so an ingredient with no pairing fails
        // that test with NoSuchElementException. Items are compared by identity, and the first
        // match is used.
        return DrillingMudBrewing.PAIRINGS.stream()
                .filter(pairing -> pairing.ingredient() == ingredient).findFirst().orElseThrow();
    }

    private static void brews(GameTestHelper helper, DrillingMudBrewing.Pairing pairing) {
        helper.setBlock(STAND, Blocks.BREWING_STAND);
        BrewingStandBlockEntity stand =
                helper.getBlockEntity(STAND, BrewingStandBlockEntity.class);
        // Slots 0 to 2 are the stand's three bottle slots. bottleStack() is called once for each
        // slot rather than sharing one result.
        for (int slot = 0; slot < 3; slot++) {
            stand.setItem(slot, pairing.bottleStack());
        }
        // Slot 3 is the ingredient slot and slot 4 is the fuel slot. Without blaze powder the
        // stand has no fuel and never brews.
        stand.setItem(3, new ItemStack(pairing.ingredient()));
        stand.setItem(4, new ItemStack(Items.BLAZE_POWDER));

        // succeedWhen repeats this check on every tick until all three slots pass or the time
        // limit runs out.
        helper.succeedWhen(() -> {
            for (int slot = 0; slot < 3; slot++) {
                helper.assertTrue(stand.getItem(slot).is(DrillingMud.BOTTLE.get()),
                        "slot " + slot + " holds " + stand.getItem(slot));
            }
        });
    }

    private static void exposesTheCapability(GameTestHelper helper) {
        // A bottle is expected to hold 250 mB and a bucket 1000 mB, both in tank 0.
        expectHolds(helper, new ItemStack(DrillingMud.BOTTLE.get()), 250);
        expectHolds(helper, new ItemStack(DrillingMud.BUCKET.get()), 1000);
        Fluid mud = DrillingMud.SOURCE.get();
        // The data-driven tag #fieldworks:drilling_fluids.
        TagKey<Fluid> drillingFluids = TagKey.create(Registries.FLUID,
                Identifier.fromNamespaceAndPath("fieldworks", "drilling_fluids"));
        helper.assertTrue(mud.defaultFluidState().is(drillingFluids),
                "drilling mud is not in #fieldworks:drilling_fluids");
        helper.assertTrue(DrillingMud.FLOWING.get().defaultFluidState().is(drillingFluids),
                "flowing drilling mud is not in #fieldworks:drilling_fluids");
        helper.succeed();
    }

    private static void expectHolds(GameTestHelper helper, ItemStack container, int amount) {
        ResourceHandler<FluidResource> fluid = ItemAccess.forStack(container).getCapability(Capabilities.Fluid.ITEM);
        // A failed assertion stops the test here, so fluid is not null when the calls below
        // dereference it.
        helper.assertTrue(fluid != null, container + " has no item fluid capability");
        helper.assertValueEqual(fluid.getResource(0),
                FluidResource.of(DrillingMud.SOURCE.get()),
                container + " holds");
        helper.assertValueEqual(fluid.getAmountAsInt(0), amount, "mB in " + container);
    }
}
