// Stand-in for Minecraft's HolderSet: a direct list of holders, or a tag's (live) contents.
package net.minecraft.core;

import com.mojang.datafixers.util.Either;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

import org.jspecify.annotations.Nullable;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    Stream<Holder<T>> stream();

    boolean contains(Holder<T> holder);

    /** The tag for a named set, the holders for a direct one. */
    Either<TagKey<T>, List<Holder<T>>> unwrap();

    static <T> Direct<T> direct(List<? extends Holder<T>> holders) {
        return new Direct<>(List.copyOf(holders));
    }

    abstract class ListBacked<T> implements HolderSet<T> {
        protected abstract List<Holder<T>> contents();

        @Override
        public Stream<Holder<T>> stream() {
            return contents().stream();
        }

        @Override
        public boolean contains(Holder<T> holder) {
            return contents().contains(holder);
        }

        @Override
        public Iterator<Holder<T>> iterator() {
            return contents().iterator();
        }
    }

    final class Direct<T> extends ListBacked<T> {
        private final List<Holder<T>> contents;

        Direct(List<Holder<T>> contents) {
            this.contents = contents;
        }

        @Override
        protected List<Holder<T>> contents() {
            return contents;
        }

        @Override
        public Either<TagKey<T>, List<Holder<T>>> unwrap() {
            return Either.right(contents);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Direct<?> other && contents.equals(other.contents);
        }

        @Override
        public int hashCode() {
            return contents.hashCode();
        }

        @Override
        public String toString() {
            return "DirectSet" + contents;
        }
    }

    /** A tag's contents; one instance per tag and registry, rebound in place when tags reload. */
    final class Named<T> extends ListBacked<T> {
        private final TagKey<T> key;
        private @Nullable List<Holder<T>> contents;

        Named(TagKey<T> key) {
            this.key = key;
        }

        void bind(@Nullable List<Holder<T>> contents) {
            this.contents = contents;
        }

        boolean isBound() {
            return contents != null;
        }

        @Override
        protected List<Holder<T>> contents() {
            // An unbound tag reads as empty here, unlike Minecraft, which throws when an unbound
            // tag's contents are read.
            return contents == null ? List.of() : contents;
        }

        @Override
        public Either<TagKey<T>, List<Holder<T>>> unwrap() {
            return Either.left(key);
        }

        @Override
        public String toString() {
            return "NamedSet(" + key + ")" + contents();
        }
    }
}
