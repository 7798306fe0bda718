// Stand-in for NeoForge's ResourceHandlerSlot: a menu slot showing one index of an item handler.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.IndexModifier;
import net.neoforged.neoforge.transfer.ResourceHandler;

/**
 * A slot over {@code handler}'s {@code index}; writes go through the modifier. Like a container slot, it hands
 * out a live stack: a caller that changes it in place and then calls {@link #setChanged()} writes it back.
 */
public class ResourceHandlerSlot extends Slot {
    private final ResourceHandler<ItemResource> handler;
    private final IndexModifier<ItemResource> modifier;
    private final int handlerIndex;
    /** The stack last handed out, and the handler contents it was made from. */
    private ItemStack shown = ItemStack.EMPTY;
    private ItemResource shownResource = ItemResource.EMPTY;
    private int shownAmount;

    public ResourceHandlerSlot(ResourceHandler<ItemResource> handler, IndexModifier<ItemResource> modifier, int index,
                               int x, int y) {
        // No container backs this slot: every member that would read one is overridden.
        super(null, index, x, y);
        this.handler = handler;
        this.modifier = modifier;
        this.handlerIndex = index;
    }

    @Override
    public ItemStack getItem() {
        ItemResource resource = handler.getResource(handlerIndex);
        int amount = handler.getAmountAsInt(handlerIndex);
        // A new stack only when the handler changed since; otherwise the same (possibly edited) one.
        if (!resource.equals(shownResource) || amount != shownAmount) {
            shown = resource.toStack(amount);
            shownResource = resource;
            shownAmount = amount;
        }
        return shown;
    }

    @Override
    public void set(ItemStack stack) {
        modifier.set(handlerIndex, ItemResource.of(stack), stack.getCount());
        shown = stack;
        shownResource = ItemResource.of(stack);
        shownAmount = stack.getCount();
    }

    /** Writes back an in-place change of the stack {@link #getItem()} handed out. */
    @Override
    public void setChanged() {
        if (!ItemResource.of(shown).equals(shownResource) || shown.getCount() != shownAmount) set(shown);
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return !stack.isEmpty() && handler.isValid(handlerIndex, ItemResource.of(stack));
    }

    @Override
    public int getMaxStackSize() {
        return (int) handler.getCapacityAsLong(handlerIndex, ItemResource.EMPTY);
    }
}
