// Stand-in for Minecraft's ClickType: the kinds of slot click the stand-in menus handle.
package net.minecraft.world.inventory;

public enum ClickType {
    QUICK_MOVE
}
