/*
 * Registers a gametest crude: a fluid type, a source fluid, a flowing fluid and a liquid block,
 * each through its own deferred register under the fieldworks namespace. The suppliers run only
 * when those registers fire, so the holders can refer to one another before any value exists.
 * Nothing here is registered until register is given the mod bus.
 */
package io.github.quavotor.fieldworks.gametest;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/// A second crude fluid owned by the gametests, so they can check that another
/// crude fluid behaves as crude oil does.
final class TestCrude {
    private static final DeferredRegister<FluidType> FLUID_TYPES =
        DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, "fieldworks");
    private static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(Registries.FLUID, "fieldworks");
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("fieldworks");

    static final DeferredHolder<FluidType, FluidType> TYPE = FLUID_TYPES.register("gametest_crude", () -> new FluidType(
        FluidType.Properties.create().descriptionId("fluid_type.fieldworks.gametest_crude")));

    /**
     * Source and flowing each get fresh properties naming the same type, fluids and block, so each
     * form can find the other.
     */
    static final DeferredHolder<Fluid, BaseFlowingFluid.Source> SOURCE =
        FLUIDS.register("gametest_crude", () -> new BaseFlowingFluid.Source(properties()));
    static final DeferredHolder<Fluid, BaseFlowingFluid.Flowing> FLOWING =
        FLUIDS.register("flowing_gametest_crude", () -> new BaseFlowingFluid.Flowing(properties()));

    /**
     * The block holds the source fluid, and noLootTable leaves it with nothing to drop when
     * broken.
     */
    static final DeferredHolder<Block, CrudeBlock> BLOCK = BLOCKS.registerBlock("gametest_crude",
        properties -> new CrudeBlock(SOURCE.get(), properties.replaceable().noCollision().noLootTable().liquid()));

    private TestCrude() {
    }

    /**
     * Without this, every holder above stays empty and any get on it fails.
     */
    static void register(IEventBus modBus) {
        FLUID_TYPES.register(modBus);
        FLUIDS.register(modBus);
        BLOCKS.register(modBus);
    }

    /**
     * Holders, not values, go in, so this can run before the fluids exist; block(BLOCK) ties the
     * fluids to the block they place.
     */
    private static BaseFlowingFluid.Properties properties() {
        return new BaseFlowingFluid.Properties(TYPE, SOURCE, FLOWING).block(BLOCK);
    }

    /// The test crude's liquid block.
    static final class CrudeBlock extends LiquidBlock {
        CrudeBlock(FlowingFluid fluid, BlockBehaviour.Properties properties) {
            super(fluid, properties);
        }
    }
}
