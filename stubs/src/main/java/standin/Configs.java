// Stand-in host: loads each mod's configs from the game folder's config/<modid>-<type>.toml, as FML does.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.neoforged.fml.ModContainer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Only what the mods' configs use: "[section]" headers and "key = value" lines; no file is written. */
public final class Configs {
    private static final Logger LOGGER = LoggerFactory.getLogger("standin.Configs");

    /** Each config of the mod, from its file in {@code gameDir}/config where it is there, else at its defaults. */
    public static void load(ModContainer container, Path gameDir) {
        container.getConfigs().forEach((type, spec) -> {
            Path file = gameDir.resolve("config").resolve(container.getModId() + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml");
            boolean found = Files.isRegularFile(file);
            spec.load(found ? read(file) : Map.of());
            LOGGER.info("Config {} {} loaded from {}: {}", container.getModId(), type, found ? file : "its defaults", spec);
        });
    }

    /** The file's values by "section.key"; blank lines and # comments are skipped. */
    private static Map<String, String> read(Path file) {
        Map<String, String> values = new LinkedHashMap<>();
        String section = "";
        try {
            for (String raw : Files.readAllLines(file)) {
                String line = raw.replaceFirst("#.*", "").strip();
                int equals = line.indexOf('=');
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = line.substring(1, line.length() - 1).strip() + ".";
                } else if (equals > 0) {
                    values.put(section + line.substring(0, equals).strip(), line.substring(equals + 1).strip());
                } else if (!line.isEmpty()) {
                    LOGGER.warn("Config {}: '{}' is neither a [section] nor a key = value: ignored", file, raw);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return values;
    }
}
