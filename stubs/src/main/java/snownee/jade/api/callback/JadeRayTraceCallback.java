// Stand-in for Jade's JadeRayTraceCallback: may stand another accessor in for the one a look found.
package snownee.jade.api.callback;

import net.minecraft.world.phys.HitResult;

import org.jspecify.annotations.Nullable;

import snownee.jade.api.Accessor;

public interface JadeRayTraceCallback {
    @Nullable Accessor<?> onRayTrace(HitResult hitResult, @Nullable Accessor<?> accessor, @Nullable Accessor<?> originalAccessor);
}
