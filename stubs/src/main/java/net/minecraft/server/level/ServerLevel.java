// Stand-in for the game's ServerLevel: one dimension's terrain, blocks changed in it, players, border and chunk cache.
package net.minecraft.server.level;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.progress.ChunkProgressListener;
import net.minecraft.world.RandomSequences;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.ServerLevelData;

public class ServerLevel extends Level {
    private final ResourceKey<Level> dimension;
    private final DimensionType type;
    private final ServerLevelData levelData;
    private final long seed;
    private final RandomSequences randomSequences;
    private final Path folder;
    private final ServerChunkCache chunkSource;
    private final WorldBorder worldBorder = new WorldBorder();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<BlockPos, BlockState> changedBlocks = new HashMap<>();

    public ServerLevel(MinecraftServer server, Executor dispatcher, LevelStorageSource.LevelStorageAccess storage,
                       ServerLevelData levelData, ResourceKey<Level> dimension, LevelStem stem,
                       ChunkProgressListener progressListener, boolean isDebug, long seed, List<?> customSpawners,
                       boolean tickTime, RandomSequences randomSequences) {
        this.dimension = dimension;
        this.type = stem.type().value();
        this.levelData = levelData;
        this.seed = seed;
        this.randomSequences = randomSequences;
        this.folder = storage.getDimensionPath(dimension);
        this.chunkSource = new ServerChunkCache(stem.generator(), 10);
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public long getSeed() {
        return seed;
    }

    public List<ServerPlayer> players() {
        return players;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    public BlockPos getSharedSpawnPos() {
        return levelData.getSpawnPos();
    }

    public RandomSequences getRandomSequences() {
        return randomSequences;
    }

    @Override
    public int getMinBuildHeight() {
        return type.minY();
    }

    public int getMaxBuildHeight() {
        return type.minY() + type.height();
    }

    // Chunks are generated when their blocks are read, so loading one has nothing to do.
    public void getChunk(int chunkX, int chunkZ) {
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState changed = changedBlocks.get(pos);
        // Unchanged blocks come from the generator by height alone, so x and z never matter,
        // unlike the game's chunks.
        return changed != null ? changed : chunkSource.getGenerator().getBlock(this, pos.getY());
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // The block always becomes air and true comes back; the game leaves any fluid behind and
        // returns whether the block changed.
        changedBlocks.put(pos, BlockState.AIR);
        return true;
    }

    // Writes the level's seed and changed blocks to its folder.
    public void save(Object progressListener, boolean flush, boolean skipSave) {
        StringBuilder data = new StringBuilder("seed=" + seed + "\n");
        changedBlocks.forEach((pos, state) -> data.append(pos.getX()).append(' ').append(pos.getY()).append(' ')
                .append(pos.getZ()).append('=').append(state.block()).append('\n'));
        try {
            Files.createDirectories(folder);
            Files.writeString(folder.resolve("level.txt"), data);
        } catch (IOException e) {
            throw new RuntimeException("Failed to save " + dimension.location(), e);
        }
    }

    // Nothing is held open between saves.
    public void close() throws IOException {
    }
}
