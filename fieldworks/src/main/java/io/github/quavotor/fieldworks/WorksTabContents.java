/*
 * Fills the shared Works creative tab. Fieldworks adds this as a mod-bus listener. The listener
 * checks the tab key and returns early for other tabs. Otherwise it adds harvesters by tier, then
 * ore blocks, then materials and fluid containers, in that order.
 */
package io.github.quavotor.fieldworks;

import io.github.quavotor.fieldworks.fluid.CrudeOil;
import io.github.quavotor.fieldworks.fluid.DrillingMud;
import io.github.quavotor.fieldworks.fluid.MagmaSlurry;
import io.github.quavotor.fieldworks.harvester.Harvesters;
import io.github.quavotor.fieldworks.harvester.TierBlock;
import io.github.quavotor.fieldworks.oil.Tar;
import io.github.quavotor.fieldworks.ore.OreResource;
import io.github.quavotor.libworks.WorksTab;

import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

final class WorksTabContents {
    private WorksTabContents() {}

    static void add(BuildCreativeModeTabContentsEvent event) {
        // The event fires once per creative tab, so any tab other than the Works tab returns
        // without adding anything.
        if (event.getTabKey() != WorksTab.KEY) return;
        // Items appear in the tab in the order they are accepted, so harvesters come first,
        // ordered by TierBlock's declaration order. Each .get() runs at tab-building time, after
        // registration has filled the holders.
        for (TierBlock tier : TierBlock.values()) {
            event.accept(Harvesters.item(tier).get());
        }
        // Ore blocks are added in OreResource declaration order, one per constant, matching the
        // block items created in FieldworksRegistries.
        for (OreResource ore : OreResource.values()) {
            event.accept(FieldworksRegistries.oreItem(ore).get());
        }
        event.accept(FieldworksRegistries.SULFUR.get());
        event.accept(FieldworksRegistries.RAW_URANIUM.get());
        event.accept(FieldworksRegistries.URANIUM_INGOT.get());
        event.accept(Tar.ITEM.get());
        event.accept(CrudeOil.BUCKET.get());
        event.accept(DrillingMud.BOTTLE.get());
        event.accept(DrillingMud.BUCKET.get());
        event.accept(MagmaSlurry.BUCKET.get());
    }
}
