// Stand-in for the game's ServerChunkCache: a level's generator, distances and chunk tickets.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class ServerChunkCache {
    private final ChunkGenerator generator;
    public int viewDistance;
    public int simulationDistance;
    // Each ticket, with the tick it was last added at.
    public final Map<Ticket, Long> tickets = new HashMap<>();
    private long ticks;

    public ServerChunkCache(ChunkGenerator generator, int viewDistance) {
        this.generator = generator;
        this.viewDistance = viewDistance;
        this.simulationDistance = viewDistance;
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    public void setViewDistance(int viewDistance) {
        this.viewDistance = viewDistance;
    }

    public void setSimulationDistance(int simulationDistance) {
        this.simulationDistance = simulationDistance;
    }

    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int radius, T value) {
        tickets.put(new Ticket(type, pos, radius, value), ticks);
    }

    public void removeTicketsOnClosing() {
        tickets.clear();
    }

    // Drops each ticket that was not added again within its type's lifespan.
    public void tick(BooleanSupplier hasTimeLeft, boolean tickChunks) {
        ticks++;
        // A zero timeout expires on the next tick here; in the game it never expires.
        tickets.entrySet().removeIf(entry -> ticks - entry.getValue() >= entry.getKey().type().timeout());
    }

    public record Ticket(TicketType<?> type, ChunkPos pos, int radius, Object value) {
    }
}
