package io.github.quavotor.fieldworks.fluid;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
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
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.transfer.ItemAccessResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;

/**
 * Drilling mud: a dense source fluid with its flowing form, placed block and
 * bucket, plus a bottle item that holds {@link #BOTTLE_VOLUME} mB.
 *
 * <p>The bottle exposes a fluid capability so it can be filled and drained, and
 * can also be brewed from a water bottle and clay (see {@link DrillingMudBrewing}).
 */
public final class DrillingMud {
  /** Volume of one bottle, in millibuckets. */
  public static final int BOTTLE_VOLUME = 250;

  /**
   * Each fluid class keeps its own registers under the shared "fieldworks" namespace; entry names
   * must stay distinct across CrudeOil, DrillingMud and MagmaSlurry.
   */
  private static final DeferredRegister<FluidType> FLUID_TYPES =
      DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, "fieldworks");
  private static final DeferredRegister<Fluid> FLUIDS =
      DeferredRegister.create(Registries.FLUID, "fieldworks");
  private static final DeferredRegister.Blocks BLOCKS =
      DeferredRegister.createBlocks("fieldworks");
  private static final DeferredRegister.Items ITEMS =
      DeferredRegister.createItems("fieldworks");

  public static final DeferredHolder<FluidType, FluidType> TYPE =
      FLUID_TYPES.register(
          "drilling_mud",
          () ->
              new FluidType(
                  FluidType.Properties.create()
                      .descriptionId("fluid_type.fieldworks.drilling_mud")
                      // Weighted and clay-thick: denser than water and more viscous.
                      .lightLevel(0)
                      .density(1500)
                      .temperature(298)
                      .viscosity(4000)
                      .rarity(Rarity.COMMON)));

  public static final DeferredHolder<Fluid, BaseFlowingFluid.Source> SOURCE =
      FLUIDS.register("drilling_mud", () -> new BaseFlowingFluid.Source(properties()));

  public static final DeferredHolder<Fluid, BaseFlowingFluid.Flowing> FLOWING =
      FLUIDS.register("flowing_drilling_mud", () -> new BaseFlowingFluid.Flowing(properties()));

  /**
   * SOURCE.get() is called only when the block supplier runs, after fluids are registered; calling
   * it in a static initializer would fail.
   */
  public static final DeferredHolder<Block, LiquidBlock> BLOCK =
      BLOCKS.registerBlock(
          "drilling_mud",
          props -> new LiquidBlock(SOURCE.get(), liquidProperties(props)));

  public static final DeferredItem<BucketItem> BUCKET =
      ITEMS.registerItem(
          "drilling_mud_bucket",
          props -> new BucketItem(SOURCE.get(), props),
          props -> props.craftRemainder(Items.BUCKET).stacksTo(1));

  /**
   * The mud bottle: a plain item holding {@link #BOTTLE_VOLUME} mB of mud. It
   * stacks to 16 and leaves a glass bottle behind when used in crafting.
   */
  public static final DeferredItem<Item> BOTTLE =
      ITEMS.registerItem(
          "drilling_mud_bottle",
          Item::new,
          props -> props.craftRemainder(Items.GLASS_BOTTLE).stacksTo(16));

  private DrillingMud() {}

  private static BaseFlowingFluid.Properties properties() {
    // The properties are built lazily inside the fluid suppliers, so the holders for TYPE, SOURCE,
    // FLOWING, BLOCK and BUCKET may be referenced here before they resolve.
    return new BaseFlowingFluid.Properties(TYPE, SOURCE, FLOWING).block(BLOCK).bucket(BUCKET);
  }

  private static BlockBehaviour.Properties liquidProperties(BlockBehaviour.Properties props) {
    return props.mapColor(MapColor.COLOR_BROWN)
        .replaceable()
        .noCollision()
        .strength(100.0F)
        .pushReaction(PushReaction.DESTROY)
        .noLootTable()
        .liquid()
        .sound(SoundType.EMPTY);
  }

  /** Registers every drilling-mud object onto the mod bus, plus the bottle's capability and brewing recipes. */
  public static void register(IEventBus modBus) {
    // All four registers must be attached before the mod bus fires its registry events, or their
    // entries are never added.
    FLUID_TYPES.register(modBus);
    FLUIDS.register(modBus);
    BLOCKS.register(modBus);
    ITEMS.register(modBus);
    // Fluid capability for the bottle.
    modBus.addListener(DrillingMud::registerCapabilities);
    // Brewing recipes are registered on the game bus.
    DrillingMudBrewing.register();
  }

  private static void registerCapabilities(RegisterCapabilitiesEvent event) {
    // The handler is built per access and holds no state of its own; the bottle's contents are
    // read back from the item each time.
    event.registerItem(
        Capabilities.Fluid.ITEM, (stack, access) -> new BottleHandler(access), BOTTLE.get());
  }

  /**
   * Fluid handler over the mud bottle's single slot: only drilling mud is
   * accepted. {@code update} swaps to or from the plain glass bottle to follow
   * the slot's amount.
   */
  private static final class BottleHandler extends ItemAccessResourceHandler<FluidResource> {
    BottleHandler(ItemAccess access) {
      // One slot only; the index passed to every override below is therefore always 0.
      super(access, 1);
    }

    @Override
    protected FluidResource getResourceFrom(ItemResource accessResource, int index) {
      // Any item other than the mud bottle reads as empty, so a glass bottle is an empty slot
      // whose next fill is checked against isValid.
      return accessResource.is(BOTTLE.get()) ? FluidResource.of(SOURCE.get()) : FluidResource.EMPTY;
    }

    /**
     * Must mirror getResourceFrom: a mud bottle reports a full BOTTLE_VOLUME (250 mB) and anything
     * else 0, so contents and amount never disagree.
     */
    protected int getAmountFrom(ItemResource accessResource, int index) {
      return accessResource.is(BOTTLE.get()) ? BOTTLE_VOLUME : 0;
    }

    @Override
    protected ItemResource update(
        ItemResource accessResource, int index, FluidResource newResource, int newAmount) {
      // Draining to zero hands back the plain glass bottle, matching the crafting remainder set on
      // BOTTLE.
      if (newAmount == 0) {
        return ItemResource.of(Items.GLASS_BOTTLE);
      }
      // A bottle holds only whole amounts: exactly BOTTLE_VOLUME of mud becomes the mud bottle,
      // and any partial amount or other fluid maps to EMPTY, which refuses the change.
      return newAmount == BOTTLE_VOLUME && newResource.getFluid() == SOURCE.get()
          ? ItemResource.of(BOTTLE.get())
          : ItemResource.EMPTY;
    }

    @Override
    public boolean isValid(int index, FluidResource resource) {
      // Only the drilling-mud source fluid is accepted; flowing mud or any other fluid is rejected
      // before update runs.
      return resource.getFluid() == SOURCE.get();
    }

    @Override
    protected int getCapacity(int index, FluidResource resource) {
      return BOTTLE_VOLUME;
    }
  }
}
