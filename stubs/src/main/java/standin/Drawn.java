// Stand-in host: one draw call a GuiGraphicsExtractor recorded, in screen coordinates.
package standin;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public sealed interface Drawn {
    /** A string as shown, its left/top and colour. */
    record Text(String text, int x, int y, int color) implements Drawn {
    }

    record Fill(int x0, int y0, int x1, int y1, int color) implements Drawn {
    }

    record Item(ItemStack stack, int x, int y) implements Drawn {
    }

    /** A tooltip asked for at the mouse, with its lines as shown. */
    record Tooltip(List<String> lines, int x, int y) implements Drawn {
    }
}
