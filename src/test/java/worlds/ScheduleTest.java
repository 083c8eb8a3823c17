/*
 * Moves the shared server's clock forward with tick sprint to check the timed behaviour of
 * instances: the hourly profile's warning and reset, a manual setting that cancels it, chunk
 * tickets that follow a player and lapse after they leave, and the per-profile drop multiplier.
 */
package worlds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

class ScheduleTest {
    @Test
    void scheduledInstanceWarnsThenResets() {
        TestServer.run("worlds create hourly h1");
        ServerLevel before = TestServer.level("h1");
        TestServer.run("@mia worlds tp h1");

        // One hour is 72000 ticks; the warning comes at the last minute-check before it.
        String warned = TestServer.run("tick sprint 71999");
        // "About 60 seconds" is 1200 ticks at 20 per second, so it is printed within the first
        // 71999 ticks, before the 72000-tick reset.
        assertTrue(warned.contains("[mia] This resource world will reset in about 60 seconds!"), warned);
        assertFalse(warned.contains("resetting now"));
        assertSame(before, TestServer.level("h1"));

        // 71999 + 1200 ticks passes the 72000-tick mark, so the reset runs, a new level object
        // replaces the old one and mia is sent to the overworld.
        String reset = TestServer.run("tick sprint 1200");
        assertTrue(reset.contains("[mia] This resource world is resetting now"), reset);
        assertNotSame(before, TestServer.level("h1"));
        assertSame(TestServer.MAIN.server.overworld(), TestServer.MAIN.players.get("mia").serverLevel());
    }

    @Test
    void manualOverrideStopsTheScheduledReset() {
        TestServer.run("worlds create hourly h2");
        ServerLevel before = TestServer.level("h2");
        TestServer.run("worlds setreset h2 manual");
        // 73200 ticks is past the hour plus one more minute, yet the manual setting keeps the same
        // level.
        TestServer.run("tick sprint 73200");
        assertSame(before, TestServer.level("h2"));
    }

    @Test
    void ticketsFollowPlayersAndExpireAfterTheyLeave() {
        TestServer.run("worlds create mining t1");
        TestServer.run("@dave worlds tp t1");
        ServerChunkCache chunks = TestServer.level("t1").getChunkSource();

        // Renewed every 20 ticks, so the ticket outlives its 100-tick lifespan while dave stays.
        TestServer.run("tick sprint 200");
        // While dave stays there is exactly one ticket, at chunk (0, 0) where he stands, with
        // radius 2.
        assertEquals(1, chunks.tickets.size());
        ServerChunkCache.Ticket ticket = chunks.tickets.keySet().iterator().next();
        assertEquals(new ChunkPos(0, 0), ticket.pos());
        assertEquals(2, ticket.radius());

        TestServer.run("@dave worlds leave");
        // With dave gone the ticket is no longer renewed, so after another 100 ticks no ticket is
        // left.
        TestServer.run("tick sprint 100");
        assertTrue(chunks.tickets.isEmpty());
    }

    @Test
    void dropsAreScaledAndClampedInInstancesOnly() {
        TestServer.run("worlds create triple x3");
        TestServer.run("worlds create fifth x5");
        TestServer.run("worlds create plenty x100");
        TestServer.run("@erin worlds tp x3");
        // Triple's multiplier 3 turns one grass block into 1 × 3 = 3.
        assertEquals("[erin] Dropped 3 minecraft:grass_block\n", TestServer.run("@erin break 0 172 0"));
        TestServer.run("@erin worlds tp x5");
        // Fifth gives 1 × 0.2 = 0.2, raised to a floor of 1.
        assertEquals("[erin] Dropped 1 minecraft:grass_block\n", TestServer.run("@erin break 0 172 0"));
        TestServer.run("@erin worlds tp x100");
        // Plenty gives 1 × 100 = 100, cut to 64.
        assertEquals("[erin] Dropped 64 minecraft:grass_block\n", TestServer.run("@erin break 0 172 0"));
        TestServer.run("@erin worlds leave");
        // Back in the overworld the stone drops 1, with no multiplier applied.
        assertEquals("[erin] Dropped 1 minecraft:stone\n", TestServer.run("@erin break 5 63 5"));
    }
}
