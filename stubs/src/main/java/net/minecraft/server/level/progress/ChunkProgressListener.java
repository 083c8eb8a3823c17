// Stand-in for the game's ChunkProgressListener: told how a level's spawn chunks are generated.
package net.minecraft.server.level.progress;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.status.ChunkStatus;

public interface ChunkProgressListener {
    void updateSpawnPos(ChunkPos center);

    void onStatusChange(ChunkPos chunkPos, ChunkStatus newStatus);

    void start();

    void stop();
}
