// Stand-in for the game's BiomeSource: the biome layout a generator uses, named by its preset.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.resources.ResourceLocation;

/**
 * The game's BiomeSource is abstract, with subtypes per layout; this stub is concrete and compares
 * only a preset id.
 */
public class BiomeSource {
    public static final Codec<BiomeSource> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, BiomeSource source) {
            return DataResult.of(() -> ops.createString(source.preset.toString()));
        }

        @Override
        public <T> DataResult<BiomeSource> parse(DynamicOps<T> ops, T input) {
            return DataResult.of(() -> new BiomeSource(ResourceLocation.parse(ops.getString(input))));
        }
    };

    private final ResourceLocation preset;

    public BiomeSource(ResourceLocation preset) {
        this.preset = preset;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BiomeSource source && source.preset.equals(preset);
    }

    @Override
    public int hashCode() {
        return preset.hashCode();
    }
}
