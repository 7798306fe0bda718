package io.github.quavotor.libworks.ghost;

import java.util.Optional;

import net.minecraft.util.Util;

/**
 * A screen that shows {@link Ghost ghosts}; lets other code (tooltips, recipe viewers) find the ghost under the
 * cursor.
 */
public interface GhostScreen {

    /** The ghosts this screen draws. */
    Ghosts ghosts();

    /**
     * The ghost whose 16 px icon lies under the cursor, in screen coordinates. Declared with doubles, since recipe
     * viewers pass mouse positions as doubles and screens as ints.
     */
    default Optional<Ghost> ghostAt(double mouseX, double mouseY) {
        return ghosts().at(Util.getMillis()).stream()
                .filter(ghost -> mouseX >= ghost.x() && mouseX < ghost.x() + 16
                        && mouseY >= ghost.y() && mouseY < ghost.y() + 16)
                .findFirst();
    }
}
