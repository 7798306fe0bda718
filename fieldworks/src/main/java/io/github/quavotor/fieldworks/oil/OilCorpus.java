package io.github.quavotor.fieldworks.oil;

import com.google.gson.JsonObject;

import io.github.quavotor.fieldworks.ore.OreCorpus;
import io.github.quavotor.fieldworks.ore.PatchLaw;

/**
 * The oil numbers shipped with the mod in {@code fieldworks/corpus/oil.json}: the law oil fields grow by, and how a
 * well yields and wears.
 */
public final class OilCorpus {

    private static final OilCorpus CORPUS = new OilCorpus(OreCorpus.read("/fieldworks/corpus/oil.json"));

    private final PatchLaw law;
    private final WellYield wellYield;

    private OilCorpus(JsonObject json) {
        law = PatchLaw.read(json.getAsJsonObject("law"), json.getAsJsonObject("shape"));
        JsonObject well = json.getAsJsonObject("well");
        wellYield = new WellYield(well.get("normal").getAsLong(), well.get("minimum").getAsLong(),
                well.get("floor_divisor").getAsLong(), well.get("yield_scale").getAsLong(),
                well.get("min_yield").getAsInt(), well.get("max_yield").getAsInt(), well.get("decay_per_mb").getAsInt());
    }

    /** The corpus, read once when this class is first used. */
    public static OilCorpus get() {
        return CORPUS;
    }

    /** The law an oil field's reach and total follow. */
    public PatchLaw law() {
        return law;
    }

    WellYield wellYield() {
        return wellYield;
    }
}
