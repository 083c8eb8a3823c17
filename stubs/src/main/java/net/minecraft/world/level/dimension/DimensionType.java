// Stand-in for the game's DimensionType; the infiniburn tag and light test are kept as a plain id and int.
package net.minecraft.world.level.dimension;

import java.util.OptionalLong;

import net.minecraft.resources.ResourceLocation;

/**
 * The game's constructor rejects heights not a multiple of 16 or out of range; this stub checks
 * nothing.
 */
public record DimensionType(
        OptionalLong fixedTime,
        boolean hasSkyLight,
        boolean hasCeiling,
        boolean ultraWarm,
        boolean natural,
        double coordinateScale,
        boolean bedWorks,
        boolean respawnAnchorWorks,
        int minY,
        int height,
        int logicalHeight,
        ResourceLocation infiniburn,
        ResourceLocation effectsLocation,
        float ambientLight,
        MonsterSettings monsterSettings) {

    public boolean piglinSafe() {
        return monsterSettings.piglinSafe();
    }

    public boolean hasRaids() {
        return monsterSettings.hasRaids();
    }

    public int monsterSpawnLightTest() {
        return monsterSettings.monsterSpawnLightTest();
    }

    public int monsterSpawnBlockLightLimit() {
        return monsterSettings.monsterSpawnBlockLightLimit();
    }

    public record MonsterSettings(boolean piglinSafe, boolean hasRaids, int monsterSpawnLightTest, int monsterSpawnBlockLightLimit) {
    }
}
