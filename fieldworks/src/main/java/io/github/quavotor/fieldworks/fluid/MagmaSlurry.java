package io.github.quavotor.fieldworks.fluid;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.LevelReader;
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
 * Magma slurry: a hot, faintly glowing fluid that flows like lava, faster in
 * dimensions where lava flows fast.
 *
 * <p>All registrations are wired onto the mod event bus by {@link #register}.
 */
public final class MagmaSlurry {
  private static final DeferredRegister<FluidType> FLUID_TYPES =
      DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, "fieldworks");
  private static final DeferredRegister<Fluid> FLUIDS =
      DeferredRegister.create(Registries.FLUID, "fieldworks");
  private static final DeferredRegister.Blocks BLOCKS =
      DeferredRegister.createBlocks("fieldworks");
  private static final DeferredRegister.Items ITEMS =
      DeferredRegister.createItems("fieldworks");

  /**
   * Temperature 900 and density 2500 are far above CrudeOil's 298 and 900.
   */
  public static final DeferredHolder<FluidType, FluidType> TYPE =
      FLUID_TYPES.register(
          "magma_slurry",
          () ->
              new FluidType(
                  FluidType.Properties.create()
                      .descriptionId("fluid_type.fieldworks.magma_slurry")
                      // Hot, dense and thick, with a faint glow.
                      .lightLevel(4)
                      .density(2500)
                      .temperature(900)
                      .viscosity(6000)
                      .rarity(Rarity.COMMON)));

  public static final DeferredHolder<Fluid, BaseFlowingFluid.Source> SOURCE =
      FLUIDS.register("magma_slurry", () -> new Source(properties()));

  public static final DeferredHolder<Fluid, BaseFlowingFluid.Flowing> FLOWING =
      FLUIDS.register("flowing_magma_slurry", () -> new Flowing(properties()));

  public static final DeferredHolder<Block, LiquidBlock> BLOCK =
      BLOCKS.registerBlock(
          "magma_slurry",
          props -> new LiquidBlock(SOURCE.get(), liquidProperties(props)));

  public static final DeferredItem<BucketItem> BUCKET =
      ITEMS.registerItem(
          "magma_slurry_bucket",
          props -> new BucketItem(SOURCE.get(), props),
          props -> props.craftRemainder(Items.BUCKET).stacksTo(1));

  private MagmaSlurry() {}

  private static BaseFlowingFluid.Properties properties() {
    return new BaseFlowingFluid.Properties(TYPE, SOURCE, FLOWING).block(BLOCK).bucket(BUCKET);
  }

  /** Block properties for the placed fluid, which emits a faint glow (light level {@code 4}). */
  private static BlockBehaviour.Properties liquidProperties(BlockBehaviour.Properties props) {
    return props.mapColor(MapColor.COLOR_RED)
        .replaceable()
        .noCollision()
        .strength(100.0F)
        .lightLevel(state -> 4)
        .pushReaction(PushReaction.DESTROY)
        .noLootTable()
        .liquid()
        .sound(SoundType.EMPTY);
  }

  /**
   * Whether lava flows fast in this dimension. Slurry follows the same rule:
   * a 10-tick delay and drop-off 1 when fast, a 30-tick delay and drop-off 2
   * otherwise.
   */
  private static boolean fast(LevelReader level) {
    // Read per call from the level's dimension, so the same fluid flows differently in different
    // dimensions.
    return level.environmentAttributes().getDimensionValue(EnvironmentAttributes.FAST_LAVA);
  }

  /** The source form; its flow speed follows {@link #fast}. */
  public static final class Source extends BaseFlowingFluid.Source {
    Source(BaseFlowingFluid.Properties properties) {
      super(properties);
    }

    @Override
    public int getTickDelay(LevelReader level) {
      // Example: 10 ticks is half a second at 20 ticks per second when lava is fast, 30 ticks is a
      // second and a half otherwise.
      return fast(level) ? 10 : 30;
    }

    @Override
    protected int getSlopeFindDistance(LevelReader level) {
      // Slope search reaches 4 blocks when fast and 2 otherwise, controlling how far the fluid
      // looks for a downhill path.
      return fast(level) ? 4 : 2;
    }

    @Override
    protected int getDropOff(LevelReader level) {
      // Drop-off is the level lost per block spread; 1 lets fast slurry run farther than the 2
      // used otherwise.
      return fast(level) ? 1 : 2;
    }
  }

  /** The flowing form, with the same flow speeds as {@link Source}. */
  public static final class Flowing extends BaseFlowingFluid.Flowing {
    Flowing(BaseFlowingFluid.Properties properties) {
      super(properties);
    }

    @Override
    public int getTickDelay(LevelReader level) {
      // Must stay in step with Source, or source and flowing blocks would spread at different
      // speeds.
      return fast(level) ? 10 : 30;
    }

    @Override
    protected int getSlopeFindDistance(LevelReader level) {
      return fast(level) ? 4 : 2;
    }

    @Override
    protected int getDropOff(LevelReader level) {
      return fast(level) ? 1 : 2;
    }
  }

  /** Registers every magma-slurry object onto the mod bus. */
  public static void register(IEventBus modBus) {
    FLUID_TYPES.register(modBus);
    FLUIDS.register(modBus);
    BLOCKS.register(modBus);
    ITEMS.register(modBus);
  }
}
