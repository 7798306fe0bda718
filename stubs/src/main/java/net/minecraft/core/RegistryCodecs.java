// Stand-in for Minecraft's RegistryCodecs: a HolderSet written as "#ns:tag", "ns:id" or a list of ids.
package net.minecraft.core;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import standin.RegistryContext;

public final class RegistryCodecs {
    /** Ids resolve when decoded, against RegistryContext's registries (or the built-in ones). */
    public static <E> Codec<HolderSet<E>> homogeneousList(ResourceKey<? extends Registry<E>> registryKey) {
        return Codec.either(Codec.STRING, Codec.STRING.listOf()).comapFlatMap(
                written -> decode(registryKey, written), RegistryCodecs::encode);
    }

    private static <E> DataResult<HolderSet<E>> decode(ResourceKey<? extends Registry<E>> registryKey,
                                                       Either<String, List<String>> written) {
        Registry<E> registry = RegistryContext.registry(registryKey);
        if (registry == null) {
            return DataResult.error(() -> "Unknown registry " + registryKey.identifier());
        }
        List<String> ids = written.map(List::of, list -> list);
        if (written.left().filter(text -> text.startsWith("#")).isPresent()) {
            Identifier tag = Identifier.tryParse(ids.getFirst().substring(1));
            return tag == null ? DataResult.error(() -> "Not a valid tag: " + ids.getFirst())
                    : DataResult.success(registry.getOrThrow(TagKey.create(registryKey, tag)));
        }
        List<Holder<E>> holders = new ArrayList<>();
        for (String text : ids) {
            Identifier id = Identifier.tryParse(text);
            Holder<E> holder = id == null ? null : registry.get(id).orElse(null);
            if (holder == null) {
                return DataResult.error(() -> "Unknown registry key in " + registryKey.identifier() + ": " + text);
            }
            holders.add(holder);
        }
        return DataResult.success(HolderSet.direct(holders));
    }

    private static <E> Either<String, List<String>> encode(HolderSet<E> set) {
        return set.unwrap().map(
                tag -> Either.left("#" + tag.location()),
                holders -> {
                    List<String> ids = holders.stream()
                            .map(holder -> holder.unwrapKey().orElseThrow().identifier().toString()).toList();
                    return ids.size() == 1 ? Either.left(ids.getFirst()) : Either.right(ids);
                });
    }
}
