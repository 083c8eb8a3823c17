// Stand-in for the game's RandomSequences: the overworld's named random sequences, shared with new levels.
package net.minecraft.world;

/**
 * Holds nothing here; the game's class keeps and saves each sequence.
 */
public class RandomSequences {
}
