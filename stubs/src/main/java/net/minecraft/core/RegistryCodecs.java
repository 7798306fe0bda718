// Stand-in for Minecraft's RegistryCodecs: a HolderSet written as "#ns:tag", "ns:id" or a list of ids.
package net.minecraft.core;

import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import standin.RegistryContext;

public final class RegistryCodecs {
    /** Ids resolve when decoded, against RegistryContext's registries (or the built-in ones). */
    public static <E> Codec<HolderSet<E>> homogeneousList(ResourceKey<? extends Registry<E>> registryKey) {
        // Ids resolve through RegistryContext whatever ops are passed, where the game's codec
        // looks them up through the registry lookup carried by RegistryOps.
        Codec<Holder<E>> one = RegistryContext.holderCodec(registryKey);
        Codec<List<Holder<E>>> list = one.listOf();
        return Codec.of((ops, set) -> set.unwrap().map(
                tag -> DataResult.success(new JsonPrimitive("#" + tag.location())),
                holders -> holders.size() == 1 ? one.encodeJson(ops, holders.getFirst()) : list.encodeJson(ops, holders)),
                (ops, json) -> {
                    if (json.isJsonArray()) return list.decodeJson(ops, json).map(HolderSet::direct);
                    String text = json.isJsonPrimitive() ? json.getAsString() : "";
                    if (!text.startsWith("#")) return one.decodeJson(ops, json).map(holder -> HolderSet.direct(List.of(holder)));
                    Identifier tag = Identifier.tryParse(text.substring(1));
                    return tag == null ? DataResult.error(() -> "Not a valid tag: " + text) : DataResult.success(
                            RegistryContext.registry(registryKey).getOrThrow(TagKey.create(registryKey, tag)));
                });
    }
}
