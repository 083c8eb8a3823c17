/*
 * Turns the TOML files in config/worlds/profiles into Profile records. loadAll creates the
 * directory and writes eight default files only when the directory does not exist yet. It then
 * parses each .toml file with loadOne and keeps only the files that parse. Missing keys fall back
 * to defaults that match the values writeProfile puts in its template. Read or parse errors are
 * printed to stderr instead of being thrown.
 */
package worlds;

import com.electronwill.nightconfig.core.file.FileConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class ProfileLoader {
    /**
     * Relative path, so it resolves against the process's working directory.
     */
    private static final Path PROFILES_DIR = Path.of("config", "worlds", "profiles");

    public static List<Profile> loadAll() {
        List<Profile> profiles = new ArrayList<>();
        try {
            // Defaults are written only when the directory is absent, so an existing but empty
            // directory stays empty and yields no profiles.
            if (!Files.exists(PROFILES_DIR)) {
                Files.createDirectories(PROFILES_DIR);
                writeDefaultProfiles();
            }

            try (Stream<Path> files = Files.list(PROFILES_DIR)) {
                // toList collects the matching paths before any loading starts. The directory
                // listing order is not specified, so profiles come back in filesystem order.
                for (Path file : files.filter(p -> p.toString().endsWith(".toml")).toList()) {
                    Profile profile = loadOne(file);
                    // A null result means that file failed, and skipping it lets the other
                    // profiles still load.
                    if (profile != null) profiles.add(profile);
                }
            }
        } catch (IOException e) {
            // On an I/O failure, the profiles collected so far are still returned, and the list
            // may be empty.
            System.err.println("[worlds] Failed to read profiles directory: " + e.getMessage());
        }
        return profiles;
    }

    private static Profile loadOne(Path file) {
        String fileName = file.getFileName().toString();
        // Strips the suffix, so "caves.toml" gives the name "caves". The filter in loadAll
        // guarantees the suffix is present.
        String profileName = fileName.substring(0, fileName.length() - ".toml".length());

        try (FileConfig config = FileConfig.of(file)) {
            config.load();

            // Dotted paths address keys inside TOML tables, so this reads source_dimension under
            // [profile].
            String sourceDimension = config.getOrElse("profile.source_dimension", "minecraft:overworld");
            String generationType = config.getOrElse("profile.generation_type", "clone_source");
            String flatPreset = config.getOrElse("profile.flat_preset", "tunnelers_dream");
            int viewDistance = config.getIntOrElse("profile.view_distance", 8);
            int simulationDistance = config.getIntOrElse("profile.simulation_distance", 6);
            String resetTrigger = config.getOrElse("reset.trigger", "manual");
            int resetIntervalHours = config.getIntOrElse("reset.interval_hours", 72);
            int borderRadius = config.getIntOrElse("border.radius", 5000);
            // Read as any number, so an integer literal in the file such as 2 loads as well.
            double oreMultiplier = config.<Number>getOrElse("loot.ore_multiplier", 1.0).doubleValue();

            return new Profile(
                    profileName,
                    sourceDimension,
                    generationType,
                    flatPreset,
                    viewDistance,
                    simulationDistance,
                    resetTrigger,
                    resetIntervalHours,
                    borderRadius,
                    oreMultiplier
            );
        } catch (Exception e) {
            // Catching Exception also covers malformed TOML and values of the wrong type, and the
            // caller treats null as a skip.
            System.err.println("[worlds] Failed to load profile '" + profileName + "': " + e.getMessage());
            return null;
        }
    }

    private static void writeProfile(String fileName, String sourceDimension, String generationType, String flatPreset) throws IOException {
        Path file = PROFILES_DIR.resolve(fileName + ".toml");
        // The three %s slots are filled in order by formatted. Every other value is fixed and
        // matches the fallbacks in loadOne.
        String contents = """
            [profile]
                source_dimension = "%s"
                generation_type = "%s"
                flat_preset = "%s"
                view_distance = 8
                simulation_distance = 6

            [reset]
                trigger = "manual"
                interval_hours = 72

            [border]
                radius = 5000

            [loot]
                ore_multiplier = 1.0
            """.formatted(sourceDimension, generationType, flatPreset);
        // With default options, writeString creates the file or truncates an existing one of the
        // same name.
        Files.writeString(file, contents);
    }

    private static void writeDefaultProfiles() throws IOException {
        // Eight defaults that differ in source dimension and generation_type, and all use the same
        // flat preset.
        writeProfile("mining", "minecraft:overworld", "flat", "tunnelers_dream");
        writeProfile("amplified", "minecraft:overworld", "amplified", "tunnelers_dream");
        writeProfile("large_biomes", "minecraft:overworld", "large_biomes", "tunnelers_dream");
        writeProfile("caves", "minecraft:overworld", "caves", "tunnelers_dream");
        writeProfile("floating_islands", "minecraft:overworld", "floating_islands", "tunnelers_dream");
        writeProfile("overworld_resource", "minecraft:overworld", "clone_source", "tunnelers_dream");
        writeProfile("nether", "minecraft:the_nether", "clone_source", "tunnelers_dream");
        writeProfile("the_end", "minecraft:the_end", "clone_source", "tunnelers_dream");
    }
}
