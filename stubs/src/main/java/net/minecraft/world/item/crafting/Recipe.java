// Stand-in for Minecraft's Recipe: a data-driven recipe, written as JSON with a "type" naming its serializer.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    /** The rest of the object is read by the serializer that "type" names. */
    Codec<Recipe<?>> CODEC = BuiltInRegistries.RECIPE_SERIALIZER.byNameCodec()
            .dispatch(Recipe::getSerializer, RecipeSerializer::codec);

    /** The serializer's numeric id, then the serializer's own stream codec. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    StreamCodec<RegistryFriendlyByteBuf, Recipe<?>> STREAM_CODEC = StreamCodec.of(
            (buffer, recipe) -> {
                RecipeSerializer serializer = recipe.getSerializer();
                ByteBufCodecs.registry(Registries.RECIPE_SERIALIZER).encode(buffer, serializer);
                serializer.streamCodec().encode(buffer, recipe);
            },
            buffer -> ByteBufCodecs.registry(Registries.RECIPE_SERIALIZER).decode(buffer).streamCodec().decode(buffer));

    boolean matches(T input, Level level);

    ItemStack assemble(T input);

    boolean isSpecial();

    PlacementInfo placementInfo();

    boolean showNotification();

    String group();

    RecipeBookCategory recipeBookCategory();

    RecipeSerializer<? extends Recipe<T>> getSerializer();

    RecipeType<? extends Recipe<T>> getType();
}
