// Stand-in for the game's MinecraftServer: the registries, the loaded levels and the tick count of one server life.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalLong;
import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistrationInfo;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.RandomSequences;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorPreset;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.level.storage.WorldData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final LevelStorageSource.LevelStorageAccess storageSource;
    private final Executor executor = ForkJoinPool.commonPool();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Consumer<String> console;
    private BlockPos spawnPos = new BlockPos(0, 64, 0);
    /**
     * One ServerLevelData object serves every level here; the game gives the nether and end
     * derived data that wrap it.
     */
    private final ServerLevelData overworldData = () -> spawnPos;
    private final WorldData worldData = () -> overworldData;
    private int tickCount;

    // Loads the vanilla registries and levels of the save in worldDirectory; messages go to the console.
    public MinecraftServer(Path worldDirectory, Consumer<String> console) {
        this.storageSource = new LevelStorageSource.LevelStorageAccess(worldDirectory);
        this.console = console;

        MappedRegistry<DimensionType> types = registryAccess.add(Registries.DIMENSION_TYPE);
        registerType(types, "overworld", new DimensionType(OptionalLong.empty(), true, false, false, true, 1.0, true, false,
                -64, 384, 384, id("infiniburn_overworld"), id("overworld"), 0.0f, new DimensionType.MonsterSettings(false, true, 7, 0)));
        registerType(types, "the_nether", new DimensionType(OptionalLong.of(18000), false, true, true, false, 8.0, false, true,
                0, 256, 128, id("infiniburn_nether"), id("the_nether"), 0.1f, new DimensionType.MonsterSettings(true, false, 7, 15)));
        registerType(types, "the_end", new DimensionType(OptionalLong.of(6000), false, false, false, false, 1.0, false, false,
                0, 256, 256, id("infiniburn_end"), id("the_end"), 0.0f, new DimensionType.MonsterSettings(false, true, 7, 0)));

        // Only the surface height of each noise setting shapes the stand-in terrain.
        MappedRegistry<NoiseGeneratorSettings> noise = registryAccess.add(Registries.NOISE_SETTINGS);
        noise.register(NoiseGeneratorSettings.OVERWORLD, new NoiseGeneratorSettings(64), RegistrationInfo.BUILT_IN);
        noise.register(NoiseGeneratorSettings.AMPLIFIED, new NoiseGeneratorSettings(128), RegistrationInfo.BUILT_IN);
        noise.register(NoiseGeneratorSettings.LARGE_BIOMES, new NoiseGeneratorSettings(70), RegistrationInfo.BUILT_IN);
        noise.register(NoiseGeneratorSettings.CAVES, new NoiseGeneratorSettings(40), RegistrationInfo.BUILT_IN);
        noise.register(NoiseGeneratorSettings.FLOATING_ISLANDS, new NoiseGeneratorSettings(96), RegistrationInfo.BUILT_IN);
        noise.register(NoiseGeneratorSettings.NETHER, new NoiseGeneratorSettings(32), RegistrationInfo.BUILT_IN);
        noise.register(NoiseGeneratorSettings.END, new NoiseGeneratorSettings(50), RegistrationInfo.BUILT_IN);

        MappedRegistry<FlatLevelGeneratorPreset> presets = registryAccess.add(Registries.FLAT_LEVEL_GENERATOR_PRESET);
        registerPreset(presets, "classic_flat", "1*minecraft:bedrock,2*minecraft:dirt,1*minecraft:grass_block");
        registerPreset(presets, "tunnelers_dream", "1*minecraft:bedrock,230*minecraft:stone,5*minecraft:dirt,1*minecraft:grass_block");
        registerPreset(presets, "water_world", "1*minecraft:bedrock,5*minecraft:stone,5*minecraft:dirt,5*minecraft:sand,90*minecraft:water");

        MappedRegistry<LevelStem> stems = registryAccess.add(Registries.LEVEL_STEM);
        List<ResourceKey<LevelStem>> stemKeys = new ArrayList<>();
        String[][] vanilla = {{"overworld", "overworld"}, {"the_nether", "nether"}, {"the_end", "end"}};
        for (String[] dimension : vanilla) {
            ResourceKey<LevelStem> key = ResourceKey.create(Registries.LEVEL_STEM, id(dimension[0]));
            stems.register(key, new LevelStem(types.getHolderOrThrow(ResourceKey.create(Registries.DIMENSION_TYPE, id(dimension[0]))),
                    new NoiseBasedChunkGenerator(new BiomeSource(id(dimension[0])),
                            noise.getHolderOrThrow(ResourceKey.create(Registries.NOISE_SETTINGS, id(dimension[1]))))),
                    RegistrationInfo.BUILT_IN);
            stemKeys.add(key);
        }
        registryAccess.freeze();

        RandomSequences randomSequences = new RandomSequences();
        for (ResourceKey<LevelStem> key : stemKeys) {
            ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION, key.location());
            // Each level gets its own seed from its id's hash code, where the game gives every
            // dimension the save's one world seed.
            levels.put(dimension, new ServerLevel(this, executor, storageSource, overworldData, dimension, stems.get(key),
                    null, false, key.location().hashCode(), List.of(), true, randomSequences));
        }
        // Spawn is fixed at x 0, z 0 at the generator's spawn height; the game searches for a
        // spawn point.
        spawnPos = new BlockPos(0, overworld().getChunkSource().getGenerator().getSpawnHeight(overworld()), 0);
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.parse(path);
    }

    private static void registerType(MappedRegistry<DimensionType> types, String name, DimensionType type) {
        types.register(ResourceKey.create(Registries.DIMENSION_TYPE, id(name)), type, RegistrationInfo.BUILT_IN);
    }

    private static void registerPreset(MappedRegistry<FlatLevelGeneratorPreset> presets, String name, String layers) {
        presets.register(ResourceKey.create(Registries.FLAT_LEVEL_GENERATOR_PRESET, id(name)),
                new FlatLevelGeneratorPreset(FlatLevelGeneratorSettings.parse(layers)), RegistrationInfo.BUILT_IN);
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return List.copyOf(levels.values());
    }

    public int getTickCount() {
        return tickCount;
    }

    // The stand-in keeps no cached list of levels, so there is nothing to refresh.
    public void markWorldsDirty() {
    }

    public void sendSystemMessage(Component message) {
        console.accept(message.getString());
    }

    /**
     * Only ServerTickEvent.Post is posted; NeoForge also posts ServerTickEvent.Pre at the start of
     * each tick, and levels here only age their chunk tickets.
     */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        tickCount++;
        for (ServerLevel level : getAllLevels()) {
            level.getChunkSource().tick(hasTimeLeft, true);
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTimeLeft, this));
    }

    /**
     * Levels are saved but not closed here, and no ServerStoppingEvent or ServerStoppedEvent is
     * posted as in NeoForge.
     */
    public void stopServer() {
        for (ServerLevel level : getAllLevels()) {
            level.save(null, true, false);
        }
    }
}
