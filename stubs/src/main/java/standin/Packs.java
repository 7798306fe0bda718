// Stand-in host part: asks the mods for their built-in packs (AddPackFindersEvent per pack type) and keeps them.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.AddPackFindersEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Packs {
    private static final Logger LOGGER = LoggerFactory.getLogger("standin.Packs");
    private static final Map<PackType, List<Pack>> FOUND = new EnumMap<>(PackType.class);

    /** Once at start, as the pack repositories are filled: the event for each pack type. */
    static void find(IEventBus modBus) {
        for (PackType type : PackType.values()) {
            List<Pack> packs = new ArrayList<>();
            modBus.post(new AddPackFindersEvent(type, packs::add));
            FOUND.put(type, List.copyOf(packs));
            packs.forEach(pack -> LOGGER.info("Pack {} ({}) offered for {}", pack.getId(), pack.getTitle().getString(), type));
        }
    }

    /**
     * Whether the resources of the mod named by the location's namespace (the classpath root whose mods.toml lists
     * it) hold {@code <path>/pack.mcmeta}; logs why not.
     */
    public static boolean exists(Identifier packLocation) {
        Pattern declares = Pattern.compile("\\[\\[mods]]\\s*modId\\s*=\\s*\"" + Pattern.quote(packLocation.getNamespace()) + "\"");
        for (Path toml : ClassScan.paths("META-INF/neoforge.mods.toml")) {
            try {
                if (!declares.matcher(Files.readString(toml)).find()) continue;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            if (Files.isRegularFile(toml.getParent().getParent().resolve(packLocation.getPath()).resolve("pack.mcmeta"))) {
                return true;
            }
        }
        LOGGER.warn("Pack {} not offered: its mod's resources hold no {}/pack.mcmeta", packLocation, packLocation.getPath());
        return false;
    }

    /** The packs the mods offered for the type. */
    public static List<Pack> found(PackType type) {
        return FOUND.getOrDefault(type, List.of());
    }
}
