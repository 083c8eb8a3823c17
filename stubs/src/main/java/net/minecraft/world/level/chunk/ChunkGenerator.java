// Stand-in for the game's ChunkGenerator: terrain that is solid up to a surface height and air above it.
package net.minecraft.world.level.chunk;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.nbt.NbtOps;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;

public abstract class ChunkGenerator {
    public static final Codec<ChunkGenerator> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ChunkGenerator generator) {
            return DataResult.of(() -> generator.encode(ops));
        }

        @Override
        public <T> DataResult<ChunkGenerator> parse(DynamicOps<T> ops, T input) {
            return DataResult.of(() -> switch (ops.getString(ops.get(input, "type"))) {
                case FlatLevelSource.TYPE -> FlatLevelSource.decode(ops, input);
                case NoiseBasedChunkGenerator.TYPE -> NoiseBasedChunkGenerator.decode(ops, input);
                default -> throw new IllegalArgumentException("Unknown generator type in " + input);
            });
        }
    };

    protected abstract <T> T encode(DynamicOps<T> ops);

    // The first air block of every column.
    public abstract int getSpawnHeight(Level level);

    public BlockState getBlock(Level level, int y) {
        // The game shapes terrain by x, z and y; this stub gives every column the same shape:
        // stone below the spawn height, air from it up.
        return y < getSpawnHeight(level) ? BlockState.STONE : BlockState.AIR;
    }

    // Two generators are equal when they serialize alike.
    @Override
    public boolean equals(Object other) {
        return other instanceof ChunkGenerator generator && generator.encode(NbtOps.INSTANCE).equals(encode(NbtOps.INSTANCE));
    }

    @Override
    public int hashCode() {
        return encode(NbtOps.INSTANCE).hashCode();
    }
}
