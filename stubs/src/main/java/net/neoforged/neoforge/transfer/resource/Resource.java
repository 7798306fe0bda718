// Stand-in for NeoForge's Resource: what a ResourceHandler holds (an item or a fluid, without an amount).
package net.neoforged.neoforge.transfer.resource;

/** A kind of thing that can be stored; the empty resource stands for nothing. */
public interface Resource {
    boolean isEmpty();
}
