/*
 * Checks what the launcher sets up when it starts. A run in an empty folder gets default profiles
 * and a server config and loads only the three vanilla dimensions. Each profile's dimension gets
 * its own type and generator. Profiles that fail to load are left out of completion, and a
 * profiles folder that already has files gets no defaults added.
 */
package worlds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;

class StartTest {
    @Test
    void freshStartWritesDefaultProfilesAndServerConfig() throws Exception {
        // The run folder is cleared first so the separate JVM that console starts finds no config
        // and no world.
        DimensionCreator.deleteRecursively(TestServer.runDirectory("fresh"));
        String printed = TestServer.console("fresh", "worlds debuglevels");
        // Only the three vanilla dimensions load, since a fresh start creates no instances.
        assertTrue(printed.contains("Loaded dimensions (3):\n - minecraft:overworld\n - minecraft:the_nether\n - minecraft:the_end\n"), printed);

        Path directory = TestServer.runDirectory("fresh");
        try (Stream<Path> profiles = Files.list(directory.resolve(TestServer.PROFILES))) {
            // Eight profile files are written as defaults.
            assertEquals(8, profiles.count());
        }
        String config = Files.readString(directory.resolve("world/serverconfig/worlds-server.toml"));
        // The written config carries the reset and loot sections, with a default interval of 72
        // hours.
        assertTrue(config.contains("[reset]") && config.contains("interval_hours = 72") && config.contains("[loot]"), config);
    }

    @Test
    void eachProfileGetsItsOwnTypeAndGenerator() {
        TestServer.run("worlds create mining stem_flat");
        TestServer.run("worlds create amplified stem_noise");
        ServerLevel flat = TestServer.level("stem_flat");
        ServerLevel noise = TestServer.level("stem_noise");

        assertEquals(new FlatLevelSource(FlatLevelGeneratorSettings.parse(
                "1*minecraft:bedrock,230*minecraft:stone,5*minecraft:dirt,1*minecraft:grass_block")), flat.getChunkSource().getGenerator());
        ChunkGenerator generator = noise.getChunkSource().getGenerator();
        assertEquals(NoiseGeneratorSettings.AMPLIFIED,
                ((Holder.Reference<NoiseGeneratorSettings>) ((NoiseBasedChunkGenerator) generator).generatorSettings()).key());
        // The flat profile keeps its source's (the overworld's) build height, in a type of its own.
        assertEquals(-64, flat.getMinBuildHeight());
        assertNotNull(TestServer.MAIN.server.registryAccess().registryOrThrow(Registries.DIMENSION_TYPE)
                .get(ResourceKey.create(Registries.DIMENSION_TYPE, ResourceLocation.parse("worlds:mining_type"))));
    }

    @Test
    void brokenProfilesAreSkippedAndNoDefaultsAreAddedToAnExistingFolder() throws Exception {
        // Of the eight profiles TestServer writes, bad_source (an unknown source dimension) and
        // bad_flat (an unknown flat preset) are missing; the six left are listed in sorted order.
        assertEquals("amplified fifth hourly mining plenty triple\n", TestServer.run("worlds create \t"));
        // The profiles folder already held files, so no default such as caves.toml is written into
        // it.
        assertFalse(Files.exists(TestServer.PROFILES.resolve("caves.toml")));
    }
}
