/*
 * Wipes the config and world folders, writes eight test profiles and starts the launcher once,
 * when a test class first reads MAIN. Because MAIN is static, every test class drives the same
 * server: run passes a console or @player line to it and returns what was printed, and level finds
 * a loaded instance by name. console instead launches the same class path in a new JVM inside its
 * own folder, which lets a test see a start with nothing written yet.
 */
package worlds;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;

/**
 * The stand-in server these tests share, started once per test JVM through the launcher, in the
 * working directory target/server with the profiles below; and the launcher run in a JVM of its own.
 */
final class TestServer {
    /**
     * A relative path, so it resolves against the working directory the server runs in.
     */
    static final Path PROFILES = Path.of("config", "worlds", "profiles");
    static final Main MAIN = start();

    private static Main start() {
        try {
            // Clearing config and world first means profiles and dimensions from an earlier run
            // cannot leak into this one.
            DimensionCreator.deleteRecursively(Path.of("config"));
            DimensionCreator.deleteRecursively(Path.of("world"));
            // createDirectories also makes config and config/worlds.
            Files.createDirectories(PROFILES);
            profile("mining", "[profile]\ngeneration_type = \"flat\"\nview_distance = 5\nsimulation_distance = 4\n[border]\nradius = 300\n");
            profile("amplified", "[profile]\ngeneration_type = \"amplified\"\n");
            profile("hourly", "[profile]\ngeneration_type = \"flat\"\n[reset]\ntrigger = \"scheduled\"\ninterval_hours = 1\n");
            // An integer multiplier, as a user writes it.
            profile("triple", "[profile]\ngeneration_type = \"flat\"\n[loot]\nore_multiplier = 3\n");
            // A fraction below 1, used to check the lower clamp on drops.
            profile("fifth", "[profile]\ngeneration_type = \"flat\"\n[loot]\nore_multiplier = 0.2\n");
            // Large enough to check the upper clamp on drops.
            profile("plenty", "[profile]\ngeneration_type = \"flat\"\n[loot]\nore_multiplier = 100.0\n");
            // These two profiles fail to load and are expected to be skipped.
            profile("bad_source", "[profile]\nsource_dimension = \"minecraft:nowhere\"\n");
            profile("bad_flat", "[profile]\ngeneration_type = \"flat\"\nflat_preset = \"no_such_preset\"\n");
            // The launcher gets the class name worlds.Worlds, the same argument console passes to
            // a new JVM.
            return new Main("worlds.Worlds");
        } catch (Exception e) {
            // A static initialiser cannot throw checked exceptions; wrapping makes a failed start
            // surface as ExceptionInInitializerError in the first test that touches TestServer.
            throw new IllegalStateException(e);
        }
    }

    private static void profile(String name, String toml) throws IOException {
        Files.writeString(PROFILES.resolve(name + ".toml"), toml);
    }

    static String run(String line) {
        return MAIN.run(line);
    }

    static ServerLevel level(String instance) {
        // Instances live under the worlds namespace, so "c1" is looked up as worlds:c1; tests use
        // a null result to mean not loaded.
        return ServerLevelAccess.getLevelsMap(MAIN.server)
                .get(ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("worlds", instance)));
    }

    // Starts the launcher in a new JVM in target/runs/<name>, types the lines, and returns all it printed.
    static String console(String name, String... lines) throws IOException, InterruptedException {
        // The child uses this JVM's own java binary and class path, and stderr is merged into
        // stdout so one read collects everything.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.minecraft.server.Main", "worlds.Worlds")
                .directory(runDirectory(name).toFile()).redirectErrorStream(true).start();
        try (OutputStream in = process.getOutputStream()) {
            // stop is appended so the launcher exits after the lines, and closing the stream ends
            // its input.
            in.write((String.join("\n", lines) + "\nstop\n").getBytes(StandardCharsets.UTF_8));
        }
        // readAllBytes returns only once the child closes its output, and reading before waitFor
        // keeps the child from blocking on a full pipe.
        String printed = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return printed;
    }

    static Path runDirectory(String name) throws IOException {
        // From the working directory target/server this gives target/runs/<name>, made absolute
        // for the process builder.
        Path directory = Path.of("..", "runs", name).toAbsolutePath().normalize();
        Files.createDirectories(directory);
        return directory;
    }
}
