package worlds;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Remembers which instances exist, and the profile each was created from, across restarts.
 */
public class InstanceRegistry {
    private static final Path INSTANCES_FILE = Path.of("config", "worlds", "instances.toml");

    /**
     * Returns instance name to profile name. The map is empty when the file is missing or has no
     * instances table. A read error is only printed, and the caller gets whatever was read.
     * Profiles go through String.valueOf, so a non-string value still loads as text.
     */
    public static Map<String, String> load() {
        Map<String, String> instances = new HashMap<>();
        // No file yet means no instance was ever created.
        if (!Files.exists(INSTANCES_FILE)) {
            return instances;
        }
        try (FileConfig config = FileConfig.of(INSTANCES_FILE)) {
            config.load();
            Config section = config.get("instances");
            if (section != null) {
                section.valueMap().forEach((instance, profile) -> instances.put(instance, String.valueOf(profile)));
            }
        } catch (Exception e) {
            System.err.println("[worlds] Failed to read " + INSTANCES_FILE + ": " + e.getMessage());
        }
        return instances;
    }

    // Unloaded instances are written too, so they come back once their profile does.
    public static void save(Map<String, String> instances, Map<String, String> unloaded) {
        try {
            Files.createDirectories(INSTANCES_FILE.getParent());
            // Built without loading the old file, so the file ends up holding exactly these maps; sync
            // writes it before save() returns.
            try (FileConfig config = FileConfig.builder(INSTANCES_FILE).sync().build()) {
                Config section = config.createSubConfig();
                // Set as one-element paths, so a '.' in an instance name is not read as a sub-table.
                unloaded.forEach((instance, profile) -> section.set(List.of(instance), profile));
                instances.forEach((instance, profile) -> section.set(List.of(instance), profile));
                config.set(List.of("instances"), section);
                config.save();
            }
        } catch (Exception e) {
            System.err.println("[worlds] Failed to write " + INSTANCES_FILE + ": " + e.getMessage());
        }
    }
}
