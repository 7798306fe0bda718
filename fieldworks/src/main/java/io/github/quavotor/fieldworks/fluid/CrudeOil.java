/*
 * Registers a crude oil fluid under the "fieldworks" namespace, spread over four deferred
 * registers: fluid type, source and flowing fluids, placed liquid block and bucket item. The
 * holders refer to one another lazily. The fluids' properties name the type, both fluid forms, the
 * block and the bucket, while the block and bucket each fetch the source fluid only when their
 * factory runs. Nothing is created until register attaches the registers to the mod event bus, so
 * it must be called during mod setup.
 */
package io.github.quavotor.fieldworks.fluid;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * The crude oil fluid: a real source fluid with its flowing form, placed block
 * and bucket.
 *
 * <p>All registrations are wired onto the mod event bus by {@link #register}.
 */
public final class CrudeOil {
  private static final DeferredRegister<FluidType> FLUID_TYPES =
      DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, "fieldworks");
  private static final DeferredRegister<Fluid> FLUIDS =
      DeferredRegister.create(Registries.FLUID, "fieldworks");
  private static final DeferredRegister.Blocks BLOCKS =
      DeferredRegister.createBlocks("fieldworks");
  private static final DeferredRegister.Items ITEMS =
      DeferredRegister.createItems("fieldworks");

  /**
   * Only the physical values of the fluid are set here; flow speed and spread come from
   * BaseFlowingFluid's own behaviour, since neither fluid form overrides them.
   */
  public static final DeferredHolder<FluidType, FluidType> TYPE =
      FLUID_TYPES.register(
          "crude_oil",
          () -> new FluidType(FluidType.Properties.create()
                  .descriptionId("fluid_type.fieldworks.crude_oil")
                  // Lighter than water, but much thicker.
                  .lightLevel(0)
                  .density(900)
                  .temperature(298)
                  .viscosity(5000)
                  .rarity(Rarity.COMMON)));

  public static final DeferredHolder<Fluid, BaseFlowingFluid.Source> SOURCE =
      FLUIDS.register("crude_oil", () -> new BaseFlowingFluid.Source(properties()));

  public static final DeferredHolder<Fluid, BaseFlowingFluid.Flowing> FLOWING =
      FLUIDS.register("flowing_crude_oil", () -> new BaseFlowingFluid.Flowing(properties()));

  /**
   * The factory calls SOURCE.get(), so the source fluid must already exist when the block is
   * built.
   */
  public static final DeferredHolder<Block, LiquidBlock> BLOCK =
      BLOCKS.registerBlock(
          "crude_oil",
          props -> new LiquidBlock(SOURCE.get(), liquidProperties(props)));

  /**
   * The bucket stacks to one and leaves an empty bucket behind when used in crafting.
   */
  public static final DeferredItem<BucketItem> BUCKET =
      ITEMS.registerItem(
          "crude_oil_bucket",
          props -> new BucketItem(SOURCE.get(), props),
          props -> props.craftRemainder(Items.BUCKET).stacksTo(1));

  private CrudeOil() {}

  private static BaseFlowingFluid.Properties properties() {
    // The holders are passed rather than their values, which breaks the cycle between fluids,
    // block and bucket. Each call builds a fresh Properties object.
    return new BaseFlowingFluid.Properties(TYPE, SOURCE, FLOWING).block(BLOCK).bucket(BUCKET);
  }

  private static BlockBehaviour.Properties liquidProperties(BlockBehaviour.Properties props) {
    // Strength 100 matches vanilla liquids. Pistons destroy the block, and it drops nothing.
    return props.mapColor(MapColor.COLOR_BLACK)
        .replaceable()
        .noCollision()
        .strength(100.0F)
        .pushReaction(PushReaction.DESTROY)
        .noLootTable()
        .liquid()
        .sound(SoundType.EMPTY);
  }

  /** Registers every crude-oil object onto the mod bus. */
  public static void register(IEventBus modBus) {
    // All four registers must be attached, or their holders never resolve.
    FLUID_TYPES.register(modBus);
    FLUIDS.register(modBus);
    BLOCKS.register(modBus);
    ITEMS.register(modBus);
  }
}
