/*
 * Checks the creative tabs after start: the Works tab's items, mapped to registry ids, must equal
 * ORDER exactly, and every other tab must hold no item in the fieldworks namespace.
 */
package io.github.quavotor.fieldworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.quavotor.libworks.WorksTab;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.CreativeTabs;
import standin.Host;

/** The shared Works tab lists the mod's items in the code's order, and no other tab lists one. */
class WorksTabTest {
    /** Harvester tiers, the ores, raw materials, tar, then the fluid containers. */
    private static final List<String> ORDER = List.of("harvester_1", "harvester_2",
            "iron_ore", "copper_ore", "coal_ore", "stone_ore", "uranium_ore", "sulfur_ore", "redstone_ore", "gold_ore",
            "diamond_ore", "quartz_ore", "glowstone_ore", "netherite_ore",
            "sulfur", "raw_uranium", "uranium_ingot", "tar",
            "crude_oil_bucket", "drilling_mud_bottle", "drilling_mud_bucket", "magma_slurry_bucket");

    @Test
    void theWorksTabHoldsTheModsItemsInOrderAndNoOtherTabHoldsOne() {
        Host.start();
        // List equality fixes both membership and order, so a new item in the tab needs its path
        // added to ORDER at the same place.
        assertEquals(ORDER.stream().map(path -> Identifier.fromNamespaceAndPath(Fieldworks.MOD_ID, path)).toList(),
                ids(CreativeTabs.displayItems().get(WorksTab.KEY)));
        // Tabs are compared with WorksTab.KEY by identity; any other tab passes only if none of
        // its item ids has the mod's namespace.
        CreativeTabs.displayItems().forEach((tab, items) -> assertTrue(tab == WorksTab.KEY
                || ids(items).stream().noneMatch(id -> id.getNamespace().equals(Fieldworks.MOD_ID)), tab + " holds a mod item"));
    }

    /**
     * Turns stacks into item registry ids, ignoring counts and components.
     */
    private static List<Identifier> ids(List<ItemStack> items) {
        return items.stream().map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem())).toList();
    }
}
