// Stand-in for Mojang's DataFixerUpper JsonOps: the one DynamicOps, over gson's JsonElement.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }
}
