// Stand-in for the game's WorldData: the save's data, here only the overworld's level data.
package net.minecraft.world.level.storage;

@FunctionalInterface
public interface WorldData {
    ServerLevelData overworldData();
}
