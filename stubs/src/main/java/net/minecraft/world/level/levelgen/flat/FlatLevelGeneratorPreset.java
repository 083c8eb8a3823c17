// Stand-in for the game's FlatLevelGeneratorPreset: a named set of flat-world layers.
package net.minecraft.world.level.levelgen.flat;

public record FlatLevelGeneratorPreset(FlatLevelGeneratorSettings settings) {
}
