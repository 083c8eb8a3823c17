// Stand-in for NeoForge's BlockDropsEvent: the items a broken block is about to drop, which listeners may change.
package net.neoforged.neoforge.event.level;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public class BlockDropsEvent extends Event {
    private final ServerLevel level;
    private final List<ItemEntity> drops;

    public BlockDropsEvent(ServerLevel level, List<ItemEntity> drops) {
        this.level = level;
        this.drops = drops;
    }

    /**
     * Typed as Level here; the game's event returns the ServerLevel.
     */
    public Level getLevel() {
        return level;
    }

    public List<ItemEntity> getDrops() {
        return drops;
    }
}
