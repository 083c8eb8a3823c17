// Stand-in for the game's NoiseBasedChunkGenerator: stone up to the surface height of its noise settings.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.DynamicOps;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class NoiseBasedChunkGenerator extends ChunkGenerator {
    public static final String TYPE = "minecraft:noise";
    private final BiomeSource biomeSource;
    private final Holder<NoiseGeneratorSettings> settings;

    public NoiseBasedChunkGenerator(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> settings) {
        this.biomeSource = biomeSource;
        this.settings = settings;
    }

    // The settings are written as their registry id, so reading them back needs the registries.
    public static <T> NoiseBasedChunkGenerator decode(DynamicOps<T> ops, T input) {
        if (!(ops instanceof RegistryOps<T> registryOps)) {
            throw new IllegalArgumentException("Noise settings can only be read with registry access");
        }
        BiomeSource biomeSource = BiomeSource.CODEC.parse(ops, ops.get(input, "biome_source"))
                .getOrThrow(IllegalArgumentException::new);
        ResourceLocation settingsId = ResourceLocation.parse(ops.getString(ops.get(input, "settings")));
        return new NoiseBasedChunkGenerator(biomeSource, registryOps.registry(Registries.NOISE_SETTINGS)
                .getHolderOrThrow(ResourceKey.create(Registries.NOISE_SETTINGS, settingsId)));
    }

    @Override
    protected <T> T encode(DynamicOps<T> ops) {
        T biomes = BiomeSource.CODEC.encodeStart(ops, biomeSource).getOrThrow(IllegalArgumentException::new);
        // The game's codec writes a direct settings holder inline; this stub casts to a registry
        // reference, so a direct holder throws ClassCastException.
        String settingsId = ((Holder.Reference<NoiseGeneratorSettings>) settings).key().location().toString();
        return ops.createMap(Map.of("type", ops.createString(TYPE), "biome_source", biomes, "settings", ops.createString(settingsId)));
    }

    public BiomeSource getBiomeSource() {
        return biomeSource;
    }

    public Holder<NoiseGeneratorSettings> generatorSettings() {
        return settings;
    }

    @Override
    public int getSpawnHeight(Level level) {
        return settings.value().surfaceHeight();
    }
}
