// Stand-in for the game's FlatLevelSource: the preset's layers stacked from the level's minimum build height.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.DynamicOps;

import java.util.List;
import java.util.Map;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;

public class FlatLevelSource extends ChunkGenerator {
    public static final String TYPE = "minecraft:flat";
    private final FlatLevelGeneratorSettings settings;

    public FlatLevelSource(FlatLevelGeneratorSettings settings) {
        this.settings = settings;
    }

    public static <T> FlatLevelSource decode(DynamicOps<T> ops, T input) {
        return new FlatLevelSource(FlatLevelGeneratorSettings.parse(ops.getString(ops.get(input, "layers"))));
    }

    @Override
    protected <T> T encode(DynamicOps<T> ops) {
        // The game encodes flat settings as a structured object; this stub writes the layers as
        // one text string.
        return ops.createMap(Map.of("type", ops.createString(TYPE), "layers", ops.createString(settings.toString())));
    }

    @Override
    public int getSpawnHeight(Level level) {
        return level.getMinBuildHeight() + settings.layers().size();
    }

    @Override
    public BlockState getBlock(Level level, int y) {
        List<BlockState> layers = settings.layers();
        int index = y - level.getMinBuildHeight();
        return index >= 0 && index < layers.size() ? layers.get(index) : BlockState.AIR;
    }
}
