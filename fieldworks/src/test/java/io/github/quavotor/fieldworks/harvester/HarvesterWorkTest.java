/*
 * Runs placed harvesters in a Host world and checks their work on the 3 by 3 layer under the
 * origin: drawing ore, breaking harvestables, idling when output is full, pumping a well on fuel
 * or FE, filling the drilling tank from mud bottles, obeying a held recipe and handing crude to a
 * neighbouring fluid handler. Each test first lays stone so that only the blocks it sets differ.
 * It then places a chest or tank two cells ahead, stands and feeds the machine through the helpers
 * imported from HarvesterFootprintTest, and ticks. Amounts are read back through capability
 * handlers and summed slot by slot.
 */
package io.github.quavotor.fieldworks.harvester;

import io.github.quavotor.fieldworks.FieldworksRegistries;
import io.github.quavotor.fieldworks.fluid.CrudeOil;
import io.github.quavotor.fieldworks.fluid.DrillingMud;
import io.github.quavotor.fieldworks.oil.OilWellBlockEntity;
import io.github.quavotor.fieldworks.ore.OreResource;

import java.util.Optional;
import java.util.stream.StreamSupport;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.fluid.FluidStacksResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.junit.jupiter.api.Test;

import standin.Host;

import static io.github.quavotor.fieldworks.harvester.HarvesterFootprintTest.insert;
import static io.github.quavotor.fieldworks.harvester.HarvesterFootprintTest.place;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A placed harvester works the layer below it, pays for it, pushes out what it takes, and keeps it. */
class HarvesterWorkTest {

    /** Fills the 3 by 3 layer under {@code origin} with stone, which no harvester works. */
    private static void stoneLayer(ServerLevel level, BlockPos origin) {
        // dx and dz each run from -1 to 1 one layer down, covering the nine cells under the
        // footprint.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                set(level, origin.offset(dx, -1, dz), Blocks.STONE);
            }
        }
    }

    private static void set(ServerLevel level, BlockPos pos, Block block) {
        // UPDATE_ALL notifies neighbours and clients, so the machine sees each change as it would
        // in play.
        level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
    }

    /**
     * Sums the amounts of every slot holding item. The result is 0 if no slot holds it.
     */
    private static int count(ResourceHandler<ItemResource> items, Item item) {
        int count = 0;
        for (int index = 0; index < items.size(); index++) {
            if (items.getResource(index).is(item)) {
                count += items.getAmountAsInt(index);
            }
        }
        return count;
    }

    private static ResourceHandler<ItemResource> chest(ServerLevel level, BlockPos pos) {
        // A null side asks for the chest's storage without naming a face.
        return level.getCapability(Capabilities.Item.BLOCK, pos, null);
    }

    private static int crude(ServerLevel level, BlockPos cell) {
        // Crude is read from the east side cell and summed over every tank slot holding the crude
        // oil source fluid.
        ResourceHandler<FluidResource> fluids = level.getCapability(Capabilities.Fluid.BLOCK, cell, Direction.EAST);
        int crude = 0;
        for (int index = 0; index < fluids.size(); index++) {
            if (fluids.getResource(index).equals(FluidResource.of(CrudeOil.SOURCE.get()))) {
                crude += fluids.getAmountAsInt(index);
            }
        }
        return crude;
    }

    private static HarvesterBlockEntity machine(ServerLevel level, BlockPos origin) {
        // Fails the test unless origin holds a HarvesterBlockEntity, and otherwise returns it
        // already cast.
        return assertInstanceOf(HarvesterBlockEntity.class, level.getBlockEntity(origin));
    }

    private static OilWellBlockEntity well(ServerLevel level, BlockPos pos) {
        set(level, pos, FieldworksRegistries.OIL_WELL.get());
        // The oil well block must create its own block entity when set, or this assertion fails
        // before start is called.
        OilWellBlockEntity well = assertInstanceOf(OilWellBlockEntity.class, level.getBlockEntity(pos));
        well.start(60_000_000L);
        return well;
    }

    /** Stands a burner harvester facing north at {@code origin} and feeds it a stack of coal through a side cell. */
    private static void burner(Host host, BlockPos origin) {
        // Facing north puts origin.relative(NORTH, 2), the first cell outside the 3-wide
        // footprint, straight ahead of the machine.
        place(host, origin, TierBlock.HARVESTER_1, Direction.NORTH);
        assertEquals(64, insert(host.level(), origin.relative(Direction.WEST), Items.COAL, 64));
    }

    @Test
    void aBurnerDrawsOreBreaksHarvestablesIntoTheChestAndStopsWhenItIsFull() {
        Host host = Host.start();
        ServerLevel level = host.level();
        BlockPos origin = new BlockPos(60, 150, 60);
        stoneLayer(level, origin);
        Block iron = FieldworksRegistries.ore(OreResource.IRON).get();
        set(level, origin.below(), iron);
        // One cell east of the centre of the worked layer.
        BlockPos harvestable = origin.offset(1, -1, 0);
        set(level, harvestable, Blocks.IRON_ORE);
        // A column open to an ore block one further down hangs a drill head in the layer.
        BlockPos shaft = origin.offset(-1, -1, 0);
        set(level, shaft, Blocks.AIR);
        set(level, shaft.below(), iron);
        BlockPos chest = origin.relative(Direction.NORTH, 2);
        set(level, chest, Blocks.CHEST);
        burner(host, origin);

        // Five ticks are enough for the drill head to appear in the shaft and for the machine to
        // be lit.
        host.tick(5);
        assertInstanceOf(DrillHeadBlock.class, level.getBlockState(shaft).getBlock());
        assertTrue(level.getBlockState(origin).getValue(HarvesterBlock.LIT), "lit while working");
        host.tick(200);
        assertTrue(count(chest(level, chest), Items.RAW_IRON) >= 2, "raw iron drawn into the chest");
        // Exactly one vanilla iron ore item shows that the harvestable broke whole into the chest.
        assertEquals(1, count(chest(level, chest), Blocks.IRON_ORE.asItem()));
        assertTrue(level.getBlockState(harvestable).isAir());

        // Chest and buffer full: the next break cannot fit, so the machine idles and nothing falls.
        ResourceHandler<ItemResource> slots = chest(level, chest);
        // Every slot is emptied and then 27 stacks of cobblestone are inserted, filling the single
        // chest's 27 slots, all in one committed transaction.
        try (Transaction packing = Transaction.openRoot()) {
            for (int index = 0; index < slots.size(); index++) {
                slots.extract(index, slots.getResource(index), slots.getAmountAsInt(index), packing);
            }
            slots.insert(ItemResource.of(Items.COBBLESTONE), 27 * 64, packing);
            packing.commit();
        }
        // The machine's own buffer is filled as well, so the next break has nowhere at all to go.
        for (int index = 0; index < HarvesterBlockEntity.BUFFER_SLOTS; index++) {
            machine(level, origin).bufferSlots().set(index, ItemResource.of(Items.COBBLESTONE), 64);
        }
        set(level, harvestable, Blocks.IRON_ORE);
        host.tick(100);
        assertEquals(Blocks.IRON_ORE, level.getBlockState(harvestable).getBlock());
        assertEquals(Optional.of(OperationChoice.IdleReason.OUTPUT_FULL), machine(level, origin).idleReason());
        assertFalse(level.getBlockState(origin).getValue(HarvesterBlock.LIT), "unlit while idle");
        // The chest still holds exactly 27 times 64 cobblestone: the idle machine neither added to
        // nor took from it.
        assertEquals(27 * 64, count(chest(level, chest), Items.COBBLESTONE));
        assertTrue(StreamSupport.stream(level.getAllEntities().spliterator(), false)
                .noneMatch(ItemEntity.class::isInstance), "nothing dropped");
    }

    @Test
    void anElectricTierPumpsAWellOnFeAndKeepsItsStateThroughASave() {
        Host host = Host.start();
        ServerLevel level = host.level();
        BlockPos origin = new BlockPos(80, 150, 80);
        stoneLayer(level, origin);
        well(level, origin.below());
        place(host, origin, TierBlock.HARVESTER_2, Direction.SOUTH);
        // The electric tier takes FE through the same west side cell that the burner uses for
        // fuel.
        EnergyHandler energy = level.getCapability(Capabilities.Energy.BLOCK, origin.relative(Direction.WEST), Direction.WEST);
        try (Transaction feeding = Transaction.openRoot()) {
            // All 50,000 FE must be accepted for the later arithmetic to hold.
            assertEquals(50_000, energy.insert(50_000, feeding));
            feeding.commit();
        }

        // Speed 2 halves the well's 20-tick pump; each worked tick costs 40 FE.
        host.tick(10);
        int crude = crude(level, origin.relative(Direction.EAST));
        assertTrue(crude > 0, "crude pumped on FE");
        // Ten ticks at 40 FE each cost 400, leaving 49,600, which holds only if the machine worked
        // on every one of those ticks.
        assertEquals(50_000 - 40 * 10, energy.getAmountAsLong());

        // saveAndReload returns a new Host, and every check after it reads the reloaded level.
        Host reloaded = host.saveAndReload();
        ServerLevel after = reloaded.level();
        BlockState standing = after.getBlockState(origin);
        assertEquals(Harvesters.block(TierBlock.HARVESTER_2).get(), standing.getBlock());
        assertEquals(Direction.SOUTH, standing.getValue(HarvesterBlock.FACING));
        // The tank's crude is the same after the load, so the stored fluid was saved and restored.
        assertEquals(crude, crude(after, origin.relative(Direction.EAST)));
        assertEquals(50_000 - 40 * 10, after.getCapability(Capabilities.Energy.BLOCK, origin.relative(Direction.WEST), Direction.WEST)
                .getAmountAsLong());
        reloaded.tick(10);
        // Compared against the amount before the save, so growth shows that pumping resumed.
        assertTrue(crude(after, origin.relative(Direction.EAST)) > crude, "still pumping after the load");
    }

    @Test
    void mudBottlesFillTheDrillingTankAndEmptyBucketsTakeTheCrude() {
        Host host = Host.start();
        ServerLevel level = host.level();
        BlockPos origin = new BlockPos(100, 150, 100);
        stoneLayer(level, origin);
        well(level, origin.below());
        BlockPos chest = origin.relative(Direction.NORTH, 2);
        set(level, chest, Blocks.CHEST);
        burner(host, origin);
        // A mud bottle and an empty bucket go in through the side cell, each accepted once.
        assertEquals(1, insert(level, origin.relative(Direction.WEST), DrillingMud.BOTTLE.get(), 1));
        assertEquals(1, insert(level, origin.relative(Direction.WEST), Items.BUCKET, 1));

        host.tick(25);
        HarvesterStatus status = machine(level, origin).status();
        assertEquals(DrillingMud.SOURCE.get(), status.drillingFluid());
        // One bottle's full volume is now in the drilling tank.
        assertEquals(DrillingMud.BOTTLE_VOLUME, status.drillingAmount());
        // The filled crude bucket and the emptied glass bottle both come out into the chest ahead.
        assertEquals(1, count(chest(level, chest), CrudeOil.BUCKET.get()));
        assertEquals(1, count(chest(level, chest), Items.GLASS_BOTTLE));
    }

    @Test
    void aHeldRecipeIsAllTheMachineWorksAndItTakesItsDrillingFluid() {
        Host host = Host.start();
        ServerLevel level = host.level();
        BlockPos origin = new BlockPos(120, 150, 120);
        stoneLayer(level, origin);
        set(level, origin.below(), FieldworksRegistries.ore(OreResource.IRON).get());
        BlockPos harvestable = origin.offset(1, -1, 0);
        set(level, harvestable, Blocks.COAL_ORE);
        BlockPos chest = origin.relative(Direction.NORTH, 2);
        set(level, chest, Blocks.CHEST);
        burner(host, origin);
        assertEquals(1, insert(level, origin.relative(Direction.WEST), DrillingMud.BOTTLE.get(), 1));
        // Holding a recipe by its identifier limits the machine to that recipe.
        machine(level, origin).setHeldRecipe(Identifier.fromNamespaceAndPath("fieldworks", "raw_iron_with_drilling_mud"));

        host.tick(100);
        // Output may still sit in the machine's buffer, so chest and buffer are counted together.
        int rawIron = count(chest(level, chest), Items.RAW_IRON) + count(machine(level, origin).bufferSlots(), Items.RAW_IRON);
        assertTrue(rawIron >= 2, "the held recipe draws the ore");
        // Two raw iron and 50 mB of mud an operation; the harvestable beside the ore, which the recipe does not
        // match, is never broken.
        assertEquals(DrillingMud.BOTTLE_VOLUME - 50 * (rawIron / 2), machine(level, origin).status().drillingAmount());
        assertEquals(Blocks.COAL_ORE, level.getBlockState(harvestable).getBlock());
    }

    @Test
    void pumpedCrudeIsPassedToTheFluidHandlerTwoBlocksAhead() {
        Host host = Host.start();
        ServerLevel level = host.level();
        BlockPos origin = new BlockPos(140, 150, 140);
        stoneLayer(level, origin);
        well(level, origin.below());
        // Another mod's tank stands two blocks ahead: a fluid handler offered there.
        BlockPos ahead = origin.relative(Direction.NORTH, 2);
        // One tank slot holding up to 8000 mB.
        FluidStacksResourceHandler tank = new FluidStacksResourceHandler(1, 8000);
        // The capability provider answers for furnace blocks but returns the tank only at the
        // ahead position, and returns null elsewhere.
        new RegisterCapabilitiesEvent().registerBlock(Capabilities.Fluid.BLOCK,
                (at, pos, state, entity, side) -> pos.equals(ahead) ? tank : null, Blocks.FURNACE);
        set(level, ahead, Blocks.FURNACE);
        burner(host, origin);

        // After 45 ticks, the tank's slot must hold crude.
        host.tick(45);
        assertEquals(FluidResource.of(CrudeOil.SOURCE.get()), tank.getResource(0));
        assertTrue(tank.getAmountAsInt(0) > 0, "crude passed on");
    }
}
