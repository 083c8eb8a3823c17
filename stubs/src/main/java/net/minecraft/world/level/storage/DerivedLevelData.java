// Stand-in for the game's DerivedLevelData: level data that forwards to the overworld's.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;

public class DerivedLevelData implements ServerLevelData {
    private final ServerLevelData wrapped;

    public DerivedLevelData(WorldData worldData, ServerLevelData wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public BlockPos getSpawnPos() {
        return wrapped.getSpawnPos();
    }
}
