// Stand-in for Minecraft's PlacementInfo: how a recipe's ingredients go in a crafting grid; only "not placeable".
package net.minecraft.world.item.crafting;

public final class PlacementInfo {
    public static final PlacementInfo NOT_PLACEABLE = new PlacementInfo();

    private PlacementInfo() {
    }
}
