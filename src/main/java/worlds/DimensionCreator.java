package worlds;

import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinWorkerThread;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistrationInfo;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.progress.ChunkProgressListener;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorPreset;
import net.minecraft.world.level.storage.DerivedLevelData;
import net.minecraft.world.level.storage.ServerLevelData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;

/**
 * Creates and manages dimensions.
 */
public class DimensionCreator {
    // Worker pool handed to every level created here instead of the server's own executor.
    private static final ExecutorService WORLDS_EXECUTOR = makeWorldsExecutor();

    private static ExecutorService makeWorldsExecutor() {
        // Roughly half the cores minus one, never below 1: 8 cores gives 3 threads, 2 cores gives
        // 1, leaving the rest for the main server thread and the server's own workers.
        int threads = Math.max(1, Runtime.getRuntime().availableProcessors() / 2 - 1);
        AtomicInteger threadNumber = new AtomicInteger(1);
        // Async mode is false, so the pool keeps LIFO order for locally forked tasks; the null
        // handler leaves uncaught worker exceptions to the default handling.
        return new ForkJoinPool(
                threads,
                pool -> {
                    ForkJoinWorkerThread thread = ForkJoinPool.defaultForkJoinWorkerThreadFactory.newThread(pool);
                    // Numbering starts at 1 and is shared by every thread this pool creates, so
                    // replaced workers get new, increasing names.
                    thread.setName("Worlds-" + threadNumber.getAndIncrement());
                    return thread;
                },
                null,
                false
        );
    }

    /**
     * Builds a noise_based ChunkGenerator from a clone of a source dimension's biome source
     * and the noise settings registered under the given key.
     */
    public static ChunkGenerator buildNoiseVariantGenerator(MinecraftServer server, LevelStem sourceStem, ResourceKey<NoiseGeneratorSettings> settingsKey) {
        // Only a noise-based source carries the terrain shape and biome source reused here; the
        // settings key swaps only the noise settings.
        if (sourceStem.generator() instanceof NoiseBasedChunkGenerator sourceNoiseGen) {
            // Clone the source's biome source via a codec round-trip rather than sharing
            // the same instance, so this generator gets its own biome-source instance.

            BiomeSource sourceBiomeSource = cloneBiomeSource(server, sourceNoiseGen.getBiomeSource());
            // Throws if no noise settings are registered under the key, before any generator is
            // built.
            Holder<NoiseGeneratorSettings> variantSettings = server.registryAccess()
                    .registryOrThrow(Registries.NOISE_SETTINGS).getHolderOrThrow(settingsKey);
            return new NoiseBasedChunkGenerator(sourceBiomeSource, variantSettings);
        }
        throw new IllegalArgumentException("This generation_type requires a source dimension that already uses noise-based terrain (a flat or fully custom generator has no terrain shape to work from)");
    }

    /**
     * Builds a flat ChunkGenerator from a registered flat-world preset.
     */
    public static ChunkGenerator buildFlatGenerator(MinecraftServer server, String presetName) {
        // Throws on a malformed id; a well-formed id that names no preset is caught by the null
        // check below.
        ResourceLocation presetId = ResourceLocation.parse(presetName);
        var presetKey = ResourceKey.create(
                Registries.FLAT_LEVEL_GENERATOR_PRESET,
                presetId
        );
        FlatLevelGeneratorPreset preset = server.registryAccess()
                .registryOrThrow(Registries.FLAT_LEVEL_GENERATOR_PRESET)
                .get(presetKey);
        if (preset == null) {
            throw new IllegalArgumentException("Unknown flat-world preset: " + presetName);
        }

        return new FlatLevelSource(preset.settings());
    }

    public static void applyDistances(ServerLevel level, int viewDistance, int simulationDistance) {
        ServerChunkCache chunkSource = level.getChunkSource();
        chunkSource.setViewDistance(viewDistance);
        chunkSource.setSimulationDistance(simulationDistance);
    }

    /**
     * Radius is half the border's side length: radius 5000 gives a 10000-block square centred on
     * the origin. The cast to double happens before the multiply, so large radii cannot overflow
     * int.
     */
    public static void applyBorder(ServerLevel level, int radius) {
        WorldBorder border = level.getWorldBorder();
        border.setCenter(0.0, 0.0);
        border.setSize((double) radius * 2);
    }

    /**
     * Returns a deep clone of the given ChunkGenerator via a registry-backed codec round-trip.
     */
    public static ChunkGenerator cloneChunkGenerator(MinecraftServer server, ChunkGenerator source) {
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, server.registryAccess());
        Tag encoded = ChunkGenerator.CODEC.encodeStart(ops, source)
                .getOrThrow(msg -> new IllegalStateException("Failed to encode ChunkGenerator for cloning: " + msg));
        return ChunkGenerator.CODEC.parse(ops, encoded)
                .getOrThrow(msg -> new IllegalStateException("Failed to decode cloned ChunkGenerator: " + msg));
    }

    /**
     * Returns a deep clone of the given BiomeSource via the same registry-backed codec round-trip
     * approach as cloneChunkGenerator.
     */
    public static BiomeSource cloneBiomeSource(MinecraftServer server, BiomeSource source) {
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, server.registryAccess());
        Tag encoded = BiomeSource.CODEC.encodeStart(ops, source)
                .getOrThrow(msg -> new IllegalStateException("Failed to encode BiomeSource for cloning: " + msg));
        return BiomeSource.CODEC.parse(ops, encoded)
                .getOrThrow(msg -> new IllegalStateException("Failed to decode cloned BiomeSource: " + msg));
    }

    /**
     * Returns a new DimensionType with the same settings as the given one.
     */
    public static DimensionType cloneDimensionType(DimensionType source) {
        // Monster settings are rebuilt too, so the copy shares no settings record with the source
        // type.
        DimensionType.MonsterSettings clonedMonsterSettings = new DimensionType.MonsterSettings(
                source.piglinSafe(),
                source.hasRaids(),
                source.monsterSpawnLightTest(),
                source.monsterSpawnBlockLightLimit()
        );

        return new DimensionType(
                source.fixedTime(),
                source.hasSkyLight(),
                source.hasCeiling(),
                source.ultraWarm(),
                source.natural(),
                source.coordinateScale(),
                source.bedWorks(),
                source.respawnAnchorWorks(),

                source.minY(),
                source.height(),
                source.logicalHeight(),

                source.infiniburn(),
                source.effectsLocation(),
                source.ambientLight(),
                clonedMonsterSettings
        );
    }

    /**
     * Registers a DimensionType in the registry under the given id.
     */
    public static Holder.Reference<DimensionType> registerDimensionType(MinecraftServer server, ResourceLocation id, DimensionType type) {
        // The cast assumes the live registry is a MappedRegistry; any other implementation fails
        // here with a ClassCastException.
        MappedRegistry<DimensionType> registry = (MappedRegistry<DimensionType>)
                server.registryAccess().registryOrThrow(Registries.DIMENSION_TYPE);

        // The registry is frozen after startup/datapack loading. Unfreeze it briefly.
        registry.unfreeze();
        try {
            ResourceKey<DimensionType> key = ResourceKey.create(Registries.DIMENSION_TYPE, id);
            // Registering an id that is already present throws, and the finally block still
            // refreezes the registry.
            return registry.register(key, type, RegistrationInfo.BUILT_IN);
        } finally {
            registry.freeze();
        }
    }

    /**
     * Produces a new dimension that uses the source's ChunkGenerator with a copy of its
     * DimensionType and gets its own entry in the server's levels map.
     */
    public static ServerLevel createClonedDimension(MinecraftServer server, ResourceLocation newId, LevelStem sourceStem) {
        // Give the clone its own independently-registered copy of the source's DimensionType,
        // rather than sharing the exact same instance.

        DimensionType clonedType = cloneDimensionType(sourceStem.type().value());
        Holder.Reference<DimensionType> typeHolder = registerDimensionType(server, newId, clonedType);
        // The generator instance is shared with the source stem, not cloned; only the dimension
        // type is copied.
        LevelStem newStem = new LevelStem(typeHolder, sourceStem.generator());

        return createDimension(server, newId, newStem);
    }

    public static ServerLevel createDimension(MinecraftServer server, ResourceLocation id, LevelStem levelStem) {
        ResourceKey<Level> dimensionKey = ResourceKey.create(Registries.DIMENSION, id);

        // Level data derived from the overworld's.
        ServerLevelData overworldData = server.getWorldData().overworldData();
        // Derived level data forwards time, weather and similar state to the overworld, so the new
        // level follows the overworld's clock.
        DerivedLevelData derivedLevelData = new DerivedLevelData(server.getWorldData(), overworldData);

        // No-op progress listener.
        ChunkProgressListener noopListener = new ChunkProgressListener() {
            @Override public void updateSpawnPos(ChunkPos center) {}
            @Override public void onStatusChange(ChunkPos chunkPos, ChunkStatus newStatus) {}
            @Override public void start() {}
            @Override public void stop() {}
        };

        // Generate a fresh, independent seed so each new level gets a different world.
        long freshSeed = new Random().nextLong();
        long obfuscatedSeed = BiomeManager.obfuscateSeed(freshSeed);

        // Passing WORLDS_EXECUTOR keeps the chunk work of these levels off the server's own
        // executor.
        ServerLevel newLevel = new ServerLevel(
                server,
                WORLDS_EXECUTOR,
                ServerLevelAccess.getStorageSource(server),
                derivedLevelData,
                dimensionKey,
                levelStem,
                noopListener,
                false,  // isDebug
                obfuscatedSeed,
                ImmutableList.of(),
                false,  // tickTime
                server.overworld().getRandomSequences()
        );

        // MinecraftServer#getLevel looks levels up in the levels map, so the new level
        // must be put there to be found.
        ServerLevelAccess.getLevelsMap(server).put(dimensionKey, newLevel);

        // Marks the set of worlds as changed so that code iterating levels picks up the new one.
        server.markWorldsDirty();

        // Posted only after the level is in the map, so listeners that look it up by key can find
        // it.
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(newLevel));

        return newLevel;
    }

    /**
     * Finds a safe spawn position as close to the given coordinates as possible: scans the
     * column at the given coordinates for a spot with solid ground below and two blocks of air.
     * If that column has none, checks columns on square rings in 32-block steps, up to
     * 256 blocks out. Falls back to the chunk generator's reported spawn height if that
     * search fails too.
     */
    public static BlockPos findSafeSpawnPos(ServerLevel level, int centerX, int centerZ) {
        BlockPos found = scanColumnForSafeSpot(level, centerX, centerZ);
        if (found != null) return found;

        // Spiral outward in 32-block rings, checking the edges of each ring for a safe spot.
        int step = 32;
        int maxRadius = 256;
        // With step 32 and maxRadius 256 there are 8 rings; ring r has 8·r/32 perimeter points,
        // e.g. 8 at r=32, up to 256 points and column scans in total.
        for (int radius = step; radius <= maxRadius; radius += step) {
            for (int dx = -radius; dx <= radius; dx += step) {
                for (int dz = -radius; dz <= radius; dz += step) {
                    // Only check the ring's perimeter, not the interior (already checked in a smaller ring)
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) continue;
                    BlockPos candidate = scanColumnForSafeSpot(level, centerX + dx, centerZ + dz);
                    if (candidate != null) return candidate;
                }
            }
        }

        // Last resort: fall back to wherever vanilla's generator thought the spawn was.
        int fallbackY = level.getChunkSource().getGenerator().getSpawnHeight(level);
        return new BlockPos(centerX, fallbackY, centerZ);
    }

    /**
     * Scans the column at (x, z) from top to bottom for the first Y level where:
     * the block at Y is air, the block below is solid, and the block at Y+1 is also air.
     */
    private static BlockPos scanColumnForSafeSpot(ServerLevel level, int x, int z) {
        // Make sure the chunk is loaded before reading block states.
        level.getChunk(x >> 4, z >> 4);

        int minY = level.getMinBuildHeight();
        int maxY = level.getMaxBuildHeight();

        // Scan only a window around the generator's spawn height estimate, clamped to the
        // build limits.
        int estimatedSpawnHeight = level.getChunkSource().getGenerator().getSpawnHeight(level);
        // Leaves room for pos.above() to stay below the build limit.
        int scanTop = Math.min(maxY - 2, estimatedSpawnHeight + 32);
        // Keeps pos.below() at or above the minimum build height. If the estimate is far outside
        // the build range, scanTop can fall below scanBottom and the loop does not run.
        int scanBottom = Math.max(minY + 1, estimatedSpawnHeight - 64);

        for (int y = scanTop; y >= scanBottom; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            boolean hereIsAir = level.getBlockState(pos).isAir();
            // Any non-air block counts as ground, so liquids and plants qualify.
            boolean belowIsSolid = !level.getBlockState(pos.below()).isAir();
            boolean aboveIsAir = level.getBlockState(pos.above()).isAir();

            if (hereIsAir && belowIsSolid && aboveIsAir) {
                return pos;
            }
        }

        return null;
    }

    public static void sendToLevelSpawn(ServerPlayer player, ServerLevel targetLevel) {
        BlockPos storedSpawn = targetLevel.getSharedSpawnPos();
        BlockPos safePos = findSafeSpawnPos(targetLevel, storedSpawn.getX(), storedSpawn.getZ());
        // Adds 0.5 to x and z to put the player in the middle of the block; the facing is reset to
        // yaw 0, pitch 0.
        player.teleportTo(targetLevel, safePos.getX() + 0.5, safePos.getY(), safePos.getZ() + 0.5, 0.0f, 0.0f);
    }
    public static void sendToOverworldSpawn(MinecraftServer server, ServerPlayer player) {
        sendToLevelSpawn(player, server.overworld());
    }

    /**
     * Fully tears down and removes a dimension: moves any players out of it (to the overworld),
     * unloads it, deletes its on-disk world data, and removes it from the server's levels map.
     */
    public static void deleteDimension(MinecraftServer server, ResourceLocation id) {
        ResourceKey<Level> dimensionKey = ResourceKey.create(Registries.DIMENSION, id);
        Map<ResourceKey<Level>, ServerLevel> levels = ServerLevelAccess.getLevelsMap(server);
        ServerLevel level = levels.get(dimensionKey);

        if (level == null) {
            throw new IllegalArgumentException("No such dimension currently loaded: " + id);
        }

        // Evacuate players before anything else.
        for (ServerPlayer player : List.copyOf(level.players())) {
            // Teleports into the overworld; deleting the overworld itself would therefore not
            // evacuate its players.
            sendToOverworldSpawn(server, player);
        }

        // Release the level's chunk tickets, tick the chunk source once, then save.
        level.getChunkSource().removeTicketsOnClosing();
        level.getChunkSource().tick(() -> true, false);
        level.save(null, true, false);

        NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));

        try {
            // If close fails, the exception propagates and the level stays in the map with its
            // files intact.
            level.close();
        } catch (IOException e) {
            throw new RuntimeException("Failed to close dimension: " + id, e);
        }

        // Delete the dimension's on-disk data. A failure here is only logged; the dimension
        // is still removed from the levels map below.
        try {
            // The path is resolved from the dimension key, so a later dimension with the same id
            // maps to the same folder.
            Path dimensionPath = ServerLevelAccess.getStorageSource(server).getDimensionPath(dimensionKey);
            deleteRecursively(dimensionPath);
        } catch (IOException e) {
            System.err.println("[worlds] Failed to delete on-disk data for dimension '" + id
                    + "': " + e.getMessage() + " — the dimension is unloaded, but old files may still exist "
                    + "and could resurface if a new instance reuses this name.");
        }

        // Remove from the server's dimension map last
        levels.remove(dimensionKey);

        server.markWorldsDirty();
    }

    static void deleteRecursively(Path path) throws IOException {
        if (!Files.exists(path)) {
            return;
        }

        try (Stream<Path> walk = Files.walk(path)) {
            // Reverse lexical order puts children before their parents, so each directory is empty
            // by the time it is deleted.
            walk.sorted(Comparator.reverseOrder()).forEach(p -> {
                try {
                    Files.delete(p);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        } catch (UncheckedIOException e) {
            // Unwraps the exception so callers receive the original IOException from the first
            // file that failed.
            throw e.getCause();
        }
    }
}
