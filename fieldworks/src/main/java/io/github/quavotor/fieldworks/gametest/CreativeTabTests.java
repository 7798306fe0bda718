/*
 * Registers two game tests through the given registrar. Both hand the test helper and the
 * "fieldworks" namespace to WorksTabCheck, and the first also passes the expected item list.
 */
package io.github.quavotor.fieldworks.gametest;

import io.github.quavotor.libworks.testkit.WorksTabCheck;

import java.util.List;

/**
 * The works tab: it holds every module item in this order, and no other tab holds one.
 */
final class CreativeTabTests {
    /**
     * An immutable list of item names in the exact sequence the first test hands to
     * WorksTabCheck.inOrder.
     */
    private static final List<String> WORKS_TAB_ORDER = List.of(
            "harvester_1", "harvester_2",
            "iron_ore", "copper_ore", "coal_ore", "stone_ore", "uranium_ore", "sulfur_ore",
            "sulfur", "raw_uranium", "uranium_ingot",
            "tar", "crude_oil_bucket", "drilling_mud_bottle", "drilling_mud_bucket");

    private CreativeTabTests() {
    }

    static void register(FieldworksGameTests.Registrar tests) {
        tests.test("works_tab_holds_every_item_in_order", 1, helper ->
                WorksTabCheck.inOrder(helper, "fieldworks", WORKS_TAB_ORDER));
        // Unlike the first test, this one passes no item list, only the namespace.
        tests.test("no_other_tab_holds_a_module_item", 1, helper ->
                WorksTabCheck.noOtherTab(helper, "fieldworks"));
    }
}
