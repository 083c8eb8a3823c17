// Stand-in for the game's ServerLevelData: here only where the level's spawn is.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;

@FunctionalInterface
public interface ServerLevelData {
    BlockPos getSpawnPos();
}
