/*
 * Checks the three fluids after start. Each goes through whole, which ties its source, flowing
 * form, block, bucket and client model together, and the mud bottle's fluid capability must report
 * 250 of drilling mud source. It then places crude next to lava on every side in both orders, and
 * runs a bucket round trip that ends with tar broken into a single item.
 */
package io.github.quavotor.fieldworks.fluid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.quavotor.fieldworks.oil.Tar;

import java.util.List;
import java.util.stream.StreamSupport;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.fluid.FluidResource;

import org.junit.jupiter.api.Test;

import standin.ClientHost;
import standin.Host;

/** The fluids, the mud bottle's capability, and tar (brewing is DrillingMudBrewingTest's). */
class FluidsTest {

    @Test
    void everyFluidHasItsFormsBlockBucketAndModelAndTheMudBottleHoldsABottleOfMud() {
        Host.start();
        whole(CrudeOil.SOURCE.get(), CrudeOil.FLOWING.get(), CrudeOil.BLOCK.get(), CrudeOil.BUCKET.get());
        whole(DrillingMud.SOURCE.get(), DrillingMud.FLOWING.get(), DrillingMud.BLOCK.get(), DrillingMud.BUCKET.get());
        whole(MagmaSlurry.SOURCE.get(), MagmaSlurry.FLOWING.get(), MagmaSlurry.BLOCK.get(), MagmaSlurry.BUCKET.get());

        // ItemAccess.forStack wraps a lone bottle stack so its fluid capability can be read
        // without any inventory.
        ResourceHandler<FluidResource> bottle = ItemAccess.forStack(new ItemStack(DrillingMud.BOTTLE.get()))
                .getCapability(Capabilities.Fluid.ITEM);
        assertEquals(FluidResource.of(DrillingMud.SOURCE.get()), bottle.getResource(0));
        // 250 is a quarter of the 1000 units a bucket holds.
        assertEquals(250, bottle.getAmountAsInt(0));
    }

    @Test
    void aCrudeSourceMeetingLavaOnAnySideSetsAsTarAndFlowingCrudeStays() {
        ServerLevel level = Host.start().level();
        BlockPos lava = new BlockPos(3, 150, 3);
        BlockState source = CrudeOil.BLOCK.get().defaultBlockState();
        BlockState flowing = source.setValue(LiquidBlock.LEVEL, 1);
        // Six sides, times two crude states, times two placing orders, make 24 cases; both blocks
        // are cleared after each case so it cannot affect the next.
        for (Direction side : Direction.values()) {
            BlockPos at = lava.relative(side);
            for (BlockState crude : List.of(source, flowing)) {
                for (boolean lavaFirst : new boolean[] {true, false}) {
                    // When lavaFirst is true, lava is placed and then crude beside it; otherwise
                    // crude comes first and then lava, so the reaction is checked from either
                    // block's update.
                    level.setBlockAndUpdate(lavaFirst ? lava : at, lavaFirst ? Blocks.LAVA.defaultBlockState() : crude);
                    level.setBlockAndUpdate(lavaFirst ? at : lava, lavaFirst ? crude : Blocks.LAVA.defaultBlockState());
                    // Only the source state sets as tar; flowing crude at level 1 must stay as it
                    // was, and the lava must never change.
                    BlockState expected = crude == source ? Tar.BLOCK.get().defaultBlockState() : crude;
                    assertEquals(expected, level.getBlockState(at), crude + " on lava's " + side + " side");
                    assertEquals(Blocks.LAVA.defaultBlockState(), level.getBlockState(lava));
                    level.setBlockAndUpdate(at, Blocks.AIR.defaultBlockState());
                    level.setBlockAndUpdate(lava, Blocks.AIR.defaultBlockState());
                }
            }
        }
    }

    @Test
    void crudePouredFromABucketIsTakenBackAndPouredOnLavaSetsAsTarThatBreaksIntoOneTarItem() {
        Host host = Host.start();
        ServerLevel level = host.level();
        // The stone gives the bucket an upward face to pour onto at a fixed spot.
        BlockPos ground = new BlockPos(9, 150, 9);
        BlockPos above = ground.relative(Direction.UP);
        level.setBlockAndUpdate(ground, Blocks.STONE.defaultBlockState());
        host.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(CrudeOil.BUCKET.get()));
        // Pouring leaves an empty bucket in hand, and the next use on the crude picks it up and
        // refills the bucket.
        host.useItemOn(ground, Direction.UP);
        assertEquals(CrudeOil.BLOCK.get().defaultBlockState(), level.getBlockState(above));
        assertTrue(host.player().getMainHandItem().is(Items.BUCKET));
        host.useItemOn(above, Direction.UP);
        assertTrue(level.getBlockState(above).isAir());
        assertTrue(host.player().getMainHandItem().is(CrudeOil.BUCKET.get()));

        // With lava under it, pouring again puts crude source next to lava, so the block above
        // must set as tar before it is broken.
        level.setBlockAndUpdate(ground, Blocks.LAVA.defaultBlockState());
        host.useItemOn(ground, Direction.UP);
        assertTrue(host.breakBlock(above));
        // Every entity in the level is cast to ItemEntity, so the break must have spawned only
        // item entities.
        List<ItemStack> dropped = StreamSupport.stream(level.getAllEntities().spliterator(), false)
                .map(entity -> ((ItemEntity) entity).getItem()).toList();
        // The break must drop exactly one entity, holding exactly one tar item.
        assertEquals(1, dropped.size());
        assertTrue(dropped.getFirst().is(Tar.ITEM.get()) && dropped.getFirst().getCount() == 1, dropped::toString);
    }

    /** The block places the source, which flows as the flowing form, fills the bucket and has a client model. */
    private static void whole(FlowingFluid source, FlowingFluid flowing, LiquidBlock block, BucketItem bucket) {
        // The block's default fluid must be the source, and the source and flowing forms must
        // point at each other.
        assertSame(source, block.defaultBlockState().getFluidState().getType());
        assertSame(flowing, source.getFlowing());
        assertSame(source, flowing.getSource());
        // The bucket and the source must refer to each other, so pouring and picking up give the
        // same fluid.
        assertSame(bucket, source.getBucket());
        assertSame(source, bucket.getFluid());
        // The source must have a client model, and the flowing form must share that same model.
        assertNotNull(ClientHost.FLUID_MODELS.get(source), source + " has no fluid model");
        assertSame(ClientHost.FLUID_MODELS.get(source), ClientHost.FLUID_MODELS.get(flowing));
    }
}
