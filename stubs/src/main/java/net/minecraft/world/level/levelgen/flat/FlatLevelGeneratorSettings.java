// Stand-in for the game's FlatLevelGeneratorSettings: one block a layer, from the bottom up.
package net.minecraft.world.level.levelgen.flat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.level.block.state.BlockState;

public record FlatLevelGeneratorSettings(List<BlockState> layers) {
    // Reads layers written as "1*minecraft:bedrock,230*minecraft:stone".
    public static FlatLevelGeneratorSettings parse(String text) {
        List<BlockState> layers = new ArrayList<>();
        for (String layer : text.split(",")) {
            String[] heightAndBlock = layer.split("\\*");
            layers.addAll(Collections.nCopies(Integer.parseInt(heightAndBlock[0]), new BlockState(heightAndBlock[1])));
        }
        return new FlatLevelGeneratorSettings(List.copyOf(layers));
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (int start = 0, end; start < layers.size(); start = end) {
            for (end = start; end < layers.size() && layers.get(end).equals(layers.get(start)); end++) {
            }
            text.append(text.isEmpty() ? "" : ",").append(end - start).append('*').append(layers.get(start).block());
        }
        return text.toString();
    }
}
