// Stand-in for the game's BlockState: a block, by its id.
package net.minecraft.world.level.block.state;

public record BlockState(String block) {
    public static final BlockState AIR = new BlockState("minecraft:air");
    public static final BlockState STONE = new BlockState("minecraft:stone");

    /**
     * Only minecraft:air counts here; the game also treats cave_air and void_air as air.
     */
    public boolean isAir() {
        return equals(AIR);
    }
}
