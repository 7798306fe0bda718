// Stand-in for Minecraft's Fluids: the empty fluid, water and lava, registered under "minecraft".
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.fluids.FluidType;

public class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid() {
        @Override
        protected boolean isEmpty() {
            return true;
        }

        @Override
        public Item getBucket() {
            return Items.AIR;
        }

        @Override
        public FluidType getFluidType() {
            return NeoForgeMod.EMPTY_TYPE.value();
        }

        @Override
        protected BlockState createLegacyBlock(FluidState state) {
            return Blocks.AIR.defaultBlockState();
        }
    });
    public static final FlowingFluid FLOWING_WATER = register("flowing_water", water());
    public static final FlowingFluid WATER = register("water", water());
    public static final FlowingFluid FLOWING_LAVA = register("flowing_lava", lava());
    public static final FlowingFluid LAVA = register("lava", lava());

    private static FlowingFluid water() {
        return vanilla(() -> Fluids.WATER, () -> Fluids.FLOWING_WATER, () -> NeoForgeMod.WATER_TYPE.value(),
                () -> Items.WATER_BUCKET, () -> Blocks.WATER);
    }

    private static FlowingFluid lava() {
        return vanilla(() -> Fluids.LAVA, () -> Fluids.FLOWING_LAVA, () -> NeoForgeMod.LAVA_TYPE.value(),
                () -> Items.LAVA_BUCKET, () -> Blocks.LAVA);
    }

    /** A source or flowing form of water or lava; which one it is comes from the source supplier. */
    private static FlowingFluid vanilla(Supplier<Fluid> source, Supplier<Fluid> flowing, Supplier<FluidType> type,
            Supplier<Item> bucket, Supplier<Block> block) {
        // Water and lava share this one anonymous class. Minecraft has WaterFluid and LavaFluid,
        // each with Source and Flowing subclasses that carry their own spread rules and tick
        // delays, none of which exist here.
        return new FlowingFluid() {
            @Override
            public Fluid getFlowing() {
                return flowing.get();
            }

            @Override
            public Fluid getSource() {
                return source.get();
            }

            @Override
            public Item getBucket() {
                return bucket.get();
            }

            @Override
            public FluidType getFluidType() {
                return type.get();
            }

            @Override
            protected BlockState createLegacyBlock(FluidState state) {
                // In Minecraft a falling flow adds 8 to the block level. Here states carry no
                // falling flag, so a full flow gives level 8 and others give 8 minus their amount.
                return block.get().defaultBlockState().setValue(LiquidBlock.LEVEL, getLegacyLevel(state));
            }
        };
    }

    private static <T extends Fluid> T register(String name, T fluid) {
        Registry.register(BuiltInRegistries.FLUID, ResourceKey.create(Registries.FLUID, Identifier.withDefaultNamespace(name)), fluid);
        return fluid;
    }
}
