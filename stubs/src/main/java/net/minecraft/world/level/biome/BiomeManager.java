// Stand-in for the game's BiomeManager: only the seed scrambling is used.
package net.minecraft.world.level.biome;

public class BiomeManager {
    /**
     * The game takes the seed's SHA-256 hash instead, so results differ from this.
     */
    public static long obfuscateSeed(long seed) {
        long mixed = (seed ^ (seed >>> 33)) * 0xff51afd7ed558ccdL;
        return mixed ^ (mixed >>> 33);
    }
}
