// Stand-in host: the recipe sync to the client, and the brewing mixes with a brewing stand's one step.
package standin;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Set;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeMap;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.client.event.RecipesReceivedEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.brewing.RegisterBrewingRecipesEvent;

import org.jspecify.annotations.Nullable;

/**
 * Host calls: {@link #install()} once, after the mods' events; {@link #sync} after a player joins (with the player)
 * and after a reload (with null).
 */
public final class Recipes {
    private static final StreamCodec<RegistryFriendlyByteBuf, List<RecipeHolder<?>>> HOLDERS =
            RecipeHolder.STREAM_CODEC.apply(ByteBufCodecs.list());

    private static PotionBrewing brewing = new PotionBrewing.Builder().build();

    /** Adds the recipe step to every data load, and gathers the brewing mixes. */
    public static void install() {
        DataLoad.addStep((server, resources) -> server.setRecipeManager(RecipeManager.load(resources)));
        PotionBrewing.Builder builder = new PotionBrewing.Builder();
        NeoForge.EVENT_BUS.post(new RegisterBrewingRecipesEvent(builder));
        brewing = builder.build();
    }

    /** The brewing mixes, for Level.potionBrewing(). */
    public static PotionBrewing brewing() {
        return brewing;
    }

    /** One brewing stand step on one bottle: the brewed bottle, or the bottle unchanged when nothing mixes. */
    public static ItemStack brew(ItemStack ingredient, ItemStack bottle) {
        return brewing.mix(ingredient, bottle);
    }

    /**
     * Fires OnDatapackSyncEvent; the recipes of the types it names travel through their stream codecs and reach
     * the client as a RecipesReceivedEvent.
     */
    public static void sync(MinecraftServer server, @Nullable ServerPlayer player) {
        OnDatapackSyncEvent event = NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.getPlayerList(), player));
        if (event.getRelevantPlayers().isEmpty()) return;
        Set<RecipeType<?>> types = event.getRecipeTypes();
        List<RecipeHolder<?>> sent = server.getRecipeManager().recipeMap().values().stream()
                .filter(holder -> types.contains(holder.value().getType())).toList();
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess());
        HOLDERS.encode(buffer, sent);
        NeoForge.EVENT_BUS.post(new RecipesReceivedEvent(RecipeMap.create(HOLDERS.decode(buffer))));
    }
}
