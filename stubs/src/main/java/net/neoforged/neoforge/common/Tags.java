// Stand-in for NeoForge's Tags: only the tag translation key rule.
package net.neoforged.neoforge.common;

import net.minecraft.tags.TagKey;

public final class Tags {
    /** "tag." + registry path + "." + namespace + "." + path, '/' as '.': tag.fluid.fieldworks.drilling_fluids. */
    public static String getTagTranslationKey(TagKey<?> tag) {
        return ("tag." + tag.registry().identifier().getPath() + "." + tag.location().getNamespace() + "."
                + tag.location().getPath()).replace('/', '.');
    }
}
