// Stand-in for the game's ChunkStatus: a stage of chunk generation.
package net.minecraft.world.level.chunk.status;

/**
 * No stages are defined here, unlike the game's class.
 */
public class ChunkStatus {
}
