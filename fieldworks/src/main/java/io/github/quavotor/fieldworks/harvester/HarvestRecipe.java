/*
 * Holds a data-driven recipe that maps a set of source blocks to a harvest result, which is an
 * item, a fixed amount of crude oil in mB, or the word "cycle". Each recipe also has a duration in
 * ticks, an optional minimum harvester tier, a replaces-default flag and an optional drilling
 * fluid. Vanilla input matching never picks it, because matches returns false; forChoice instead
 * flattens it into an OperationChoice.Recipe of string ids and a resolved tier rank. The JSON
 * codec passes every recipe through check on decode and encode, while the network codec copies
 * fields without that check.
 */
package io.github.quavotor.fieldworks.harvester;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.quavotor.fieldworks.FieldworksTags;
import io.github.quavotor.fieldworks.oil.OilWellBlock;
import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryCodecs;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeBookCategories;
import net.minecraft.world.item.crafting.RecipeBookCategory;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

public record HarvestRecipe(HolderSet<Block> source, Result result, int duration,
                            Optional<Identifier> minimumTier, boolean replacesDefault,
                            Optional<FluidInput> drillingFluid)
        implements Recipe<RecipeInput> {

    /**
     * Sealed to three shapes, so the switch in toEither covers every case without a default.
     */
    public sealed interface Result permits Result.Item, Result.Crude, Result.Cycle {

        // a fixed crude amount, the word "cycle", or an item template
        Codec<Result> CODEC = Codec.either(Codec.either(Crude.CODEC, Cycle.CODEC), ItemStackTemplate.CODEC)
                .xmap(pick -> pick.<Result>map(kind -> kind.<Result>map(crude -> crude, cycle -> cycle), Item::new),
                        Result::toEither);

        /**
         * Mirrors the JSON nesting on the wire: two either markers, then the Crude amount, nothing
         * for Cycle, or the template.
         */
        StreamCodec<RegistryFriendlyByteBuf, Result> STREAM_CODEC = ByteBufCodecs.either(
                        ByteBufCodecs.either(Crude.STREAM_CODEC, Cycle.STREAM_CODEC),
                        ItemStackTemplate.STREAM_CODEC)
                .map(pick -> pick.<Result>map(kind -> kind.<Result>map(crude -> crude, cycle -> cycle), Item::new),
                        Result::toEither);

        /**
         * Inverse of the decode mapping, shared by both codecs for encoding.
         */
        private static Either<Either<Crude, Cycle>, ItemStackTemplate> toEither(Result result) {
            return switch (result) {
                case Crude crude -> Either.left(Either.left(crude));
                case Cycle cycle -> Either.left(Either.right(cycle));
                case Item item -> Either.right(item.template());
            };
        }

        /**
         * Creates a new stack per call from the template; crude and cycle results give
         * ItemStack.EMPTY, so assemble returns empty for them.
         */
        default ItemStack stack() {
            return this instanceof Item item ? item.template().create() : ItemStack.EMPTY;
        }

        record Item(ItemStackTemplate template) implements Result { }

        record Crude(int millibuckets) implements Result {

            /**
             * No range check here; check rejects amounts below 1 after the whole recipe is
             * decoded.
             */
            private static final Codec<Crude> CODEC =
                    Codec.INT.fieldOf("crude_oil").codec().xmap(Crude::new, Crude::millibuckets);

            private static final StreamCodec<ByteBuf, Crude> STREAM_CODEC =
                    ByteBufCodecs.VAR_INT.map(Crude::new, Crude::millibuckets);
        }

        record Cycle() implements Result {

            private static final String NAME = "cycle";

            /**
             * Accepts only the exact string "cycle" under crude_oil, and encoding always writes
             * that string back.
             */
            private static final Codec<Cycle> CODEC = Codec.STRING.fieldOf("crude_oil").codec()
                    .comapFlatMap(
                            word -> {
                                if (NAME.equals(word)) {
                                    return DataResult.success(new Cycle());
                                } else {
                                    return DataResult.error(() ->
                                            "a Harvest Recipe's crude_oil must be a number of mB or \"" + NAME
                                                    + "\", not " + word);
                                }
                            },
                            cycle -> NAME);

            /**
             * Cycle has no fields, so nothing is written and decoding yields this one instance.
             */
            private static final StreamCodec<ByteBuf, Cycle> STREAM_CODEC = StreamCodec.unit(new Cycle());
        }

    }

    public record FluidInput(HolderSet<Fluid> fluids, int amount) {

        /**
         * validate runs check on both decode and encode, so a bad amount fails in either
         * direction.
         */
        static final Codec<FluidInput> CODEC = RecordCodecBuilder.<FluidInput>create(it -> it.group(
                RegistryCodecs.homogeneousList(Registries.FLUID).fieldOf("fluid").forGetter(FluidInput::fluids),
                Codec.INT.fieldOf("amount").forGetter(FluidInput::amount)
        ).apply(it, FluidInput::new)).validate(FluidInput::check);

        static final StreamCodec<RegistryFriendlyByteBuf, FluidInput> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.holderSet(Registries.FLUID), FluidInput::fluids,
                ByteBufCodecs.VAR_INT, FluidInput::amount,
                FluidInput::new);

        /**
         * Only a direct list is checked for emptiness; a tag-backed set passes even if the tag
         * holds no fluids.
         */
        private static DataResult<FluidInput> check(FluidInput input) {
            if (input.amount < 1) {
                return DataResult.error(() ->
                        "a Harvest Recipe's drilling_fluid amount must be at least 1 mB, not " + input.amount);
            }
            if (input.fluids.unwrap().right().filter(List::isEmpty).isPresent()) {
                return DataResult.error(() ->
                        "a Harvest Recipe's drilling_fluid must name at least one fluid");
            }
            return DataResult.success(input);
        }

        /**
         * Tag membership is read at call time, and named fluids outside the drilling-fluids tag
         * are dropped, so the list may be empty.
         */
        public List<Holder<Fluid>> serving() {
            return fluids.stream().filter(it -> it.is(FieldworksTags.DRILLING_FLUIDS)).toList();
        }
    }

    @Override
    public boolean matches(RecipeInput input, Level level) {
        // Always false, so vanilla lookup by input never selects a harvest recipe.
        return false;
    }

    @Override
    public ItemStack assemble(RecipeInput input) {
        return result.stack();
    }

    @Override
    public boolean isSpecial() {
        // Marked special and, with NOT_PLACEABLE placement, kept out of recipe-book placement.
        return true;
    }

    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.NOT_PLACEABLE;
    }

    @Override
    public boolean showNotification() {
        return false;
    }

    @Override
    public String group() {
        return "";
    }

    @Override
    public RecipeBookCategory recipeBookCategory() {
        return RecipeBookCategories.CRAFTING_MISC;
    }

    @Override
    public RecipeSerializer<HarvestRecipe> getSerializer() {
        return HarvestRecipes.SERIALIZER.get();
    }

    @Override
    public RecipeType<HarvestRecipe> getType() {
        return HarvestRecipes.TYPE.get();
    }

    OperationChoice.Recipe<Result> forChoice(Identifier id, Function<Identifier, OptionalInt> tierRank) {
        // A direct list yields its blocks' registry ids, skipping holders with no key; a tag
        // yields an empty set here and its id goes into tagIds, so at most one set has entries.
        Set<String> blockIds = source.unwrap().map(
                tag -> Set.<String>of(),
                blocks -> {
                    List<String> names = new ArrayList<>();
                    blocks.forEach(it -> it.unwrapKey().ifPresent(
                            key -> names.add(key.identifier().toString())));
                    return Set.copyOf(names);
                });
        Set<String> tagIds = source.unwrap().map(
                tag -> Set.of(tag.location().toString()),
                blocks -> Set.<String>of());
        // No minimum tier stays empty; an id the lookup cannot rank becomes Integer.MAX_VALUE, the
        // highest rank rather than no requirement.
        OptionalInt rank = minimumTier.map(
                tierId -> OptionalInt.of(tierRank.apply(tierId).orElse(Integer.MAX_VALUE)))
                .orElse(OptionalInt.empty());
        // Only tag-approved fluids survive, as id strings; if none do, the requirement stays
        // present with an empty set and its amount.
        Optional<OperationChoice.DrillingFluid> fluid = drillingFluid.map(it -> new OperationChoice.DrillingFluid(
                it.serving().stream().flatMap(holder -> holder.unwrapKey().stream())
                        .map(key -> key.identifier().toString())
                        .collect(Collectors.toUnmodifiableSet()),
                it.amount()));
        return new OperationChoice.Recipe<>(
                id.toString(), blockIds, tagIds, duration, rank, replacesDefault, fluid, result);
    }

    /**
     * Runs on JSON decode and encode. Crude and cycle results need every listed block to be an oil
     * well, and item results need none to be; for example, a crude result on a list of oil well
     * and stone fails because stone sets other.
     */
    private static DataResult<HarvestRecipe> check(HarvestRecipe recipe) {
        if (recipe.duration < 1) {
            return DataResult.error(() ->
                    "a Harvest Recipe's duration must be at least 1 tick, not " + recipe.duration);
        }
        if (recipe.source.unwrap().right().filter(List::isEmpty).isPresent()) {
            return DataResult.error(() -> "a Harvest Recipe's source must name at least one block");
        }
        // The id must equal one TierBlock id exactly, and the error lists every valid id.
        if (recipe.minimumTier.isPresent() && Stream.of(TierBlock.values())
                .noneMatch(it -> it.id().equals(recipe.minimumTier.get()))) {
            return DataResult.error(() -> "a Harvest Recipe's minimum_tier must be a Harvester block, one of "
                    + Stream.of(TierBlock.values()).map(it -> it.id().toString()).toList()
                    + ", not " + recipe.minimumTier.get());
        }
        if (recipe.result instanceof Result.Crude crude && crude.millibuckets() < 1) {
            return DataResult.error(() ->
                    "a Harvest Recipe's crude_oil result must be at least 1 mB, not " + crude.millibuckets());
        }
        // A tag source gives an empty list, so both oil-well rules pass for tags.
        List<Holder<Block>> blocks = recipe.source.unwrap()
                .map(tag -> List.<Holder<Block>>of(), list -> list);
        boolean well = blocks.stream().anyMatch(it -> it.value() instanceof OilWellBlock);
        boolean other = blocks.stream().anyMatch(it -> !(it.value() instanceof OilWellBlock));
        if (!(recipe.result instanceof Result.Item) && other) {
            return DataResult.error(() ->
                    "a Harvest Recipe's crude result is for an oil well, and its source names another block");
        }
        if (recipe.result instanceof Result.Item && well) {
            return DataResult.error(() ->
                    "a Harvest Recipe's source names an oil well, which yields crude_oil, not an item");
        }
        return DataResult.success(recipe);
    }

    /**
     * A missing minimum_tier or drilling_fluid decodes as empty, and a missing replaces_default
     * decodes as false.
     */
    static final MapCodec<HarvestRecipe> CODEC = RecordCodecBuilder.<HarvestRecipe>mapCodec(it -> it.group(
            RegistryCodecs.homogeneousList(Registries.BLOCK).fieldOf("source").forGetter(HarvestRecipe::source),
            Result.CODEC.fieldOf("result").forGetter(HarvestRecipe::result),
            Codec.INT.fieldOf("duration").forGetter(HarvestRecipe::duration),
            Identifier.CODEC.optionalFieldOf("minimum_tier").forGetter(HarvestRecipe::minimumTier),
            Codec.BOOL.optionalFieldOf("replaces_default", false).forGetter(HarvestRecipe::replacesDefault),
            FluidInput.CODEC.optionalFieldOf("drilling_fluid").forGetter(HarvestRecipe::drillingFluid)
    ).apply(it, HarvestRecipe::new)).flatXmap(HarvestRecipe::check, HarvestRecipe::check);

    /**
     * Field order here is the wire order, and any change must be mirrored on both ends; check is
     * not applied.
     */
    static final StreamCodec<RegistryFriendlyByteBuf, HarvestRecipe> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.holderSet(Registries.BLOCK), HarvestRecipe::source,
            Result.STREAM_CODEC, HarvestRecipe::result,
            ByteBufCodecs.VAR_INT, HarvestRecipe::duration,
            ByteBufCodecs.optional(Identifier.STREAM_CODEC), HarvestRecipe::minimumTier,
            ByteBufCodecs.BOOL, HarvestRecipe::replacesDefault,
            ByteBufCodecs.optional(FluidInput.STREAM_CODEC), HarvestRecipe::drillingFluid,
            HarvestRecipe::new);

    /**
     * Pairs the JSON codec for data loading with the stream codec for network sync.
     */
    static RecipeSerializer<HarvestRecipe> serializer() {
        return new RecipeSerializer<>(CODEC, STREAM_CODEC);
    }
}
