// Stand-in for NeoForge's RegisterDataMapTypesEvent: collects the data map types the host then loads from data.
package net.neoforged.neoforge.registries.datamaps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterDataMapTypesEvent extends Event implements IModBusEvent {
    private final List<DataMapType<?, ?>> types = new ArrayList<>();

    public void register(DataMapType<?, ?> type) {
        types.add(type);
    }

    /** Stand-in only: what was registered, for the host. */
    public List<DataMapType<?, ?>> types() {
        return Collections.unmodifiableList(types);
    }
}
