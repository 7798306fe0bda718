package io.github.quavotor.fieldworks.harvester;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * What the client is shown of the held recipe: its id and its result.
 */
public record HeldRecipeView(Identifier id, ItemStack result) {

    /**
     * The optional codec lets the result be an empty stack.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, HeldRecipeView> STREAM_CODEC = StreamCodec.composite(
            Identifier.STREAM_CODEC, HeldRecipeView::id,
            ItemStack.OPTIONAL_STREAM_CODEC, HeldRecipeView::result,
            HeldRecipeView::new);
}
