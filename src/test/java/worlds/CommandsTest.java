/*
 * Drives the worlds commands through the shared test server and checks both the printed replies
 * and the state they leave behind: loaded levels, player levels and positions, border and chunk
 * distances, unload events and files on disk. All tests share one server started once per JVM, so
 * a level made in one test stays loaded for the others, and each test uses its own instance and
 * player names to keep clear of them. Lines starting with @name run as that player, and a new
 * name's reply begins with its join message. Other lines run from the console.
 */
package worlds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;

class CommandsTest {
    /**
     * Reading this field first initialises TestServer, which starts the one server every test
     * class shares.
     */
    private static final MinecraftServer SERVER = TestServer.MAIN.server;

    /**
     * Looks the player up in the launcher's table of joined players, so use it only after a line
     * has been run as that name.
     */
    private static ServerPlayer player(String name) {
        return TestServer.MAIN.players.get(name);
    }

    @Test
    void createAppliesTheProfileAndRefusesUnknownProfilesAndTakenNames() {
        assertEquals("Created dimension: worlds:c1 (profile: mining)\n", TestServer.run("worlds create mining c1"));
        ServerLevel level = TestServer.level("c1");
        // The mining profile sets a border radius of 300, so the border's full width is 2 × 300 =
        // 600; view 5 and simulation 4 come from the same profile.
        assertEquals(600.0, level.getWorldBorder().getSize());
        assertEquals(5, level.getChunkSource().viewDistance);
        assertEquals(4, level.getChunkSource().simulationDistance);

        // An unknown profile is refused before any level exists, so c2 is still absent afterwards.
        assertTrue(TestServer.run("worlds create nope c2").startsWith("No such profile: nope"));
        assertNull(TestServer.level("c2"));
        // A taken name is refused even with a valid profile, and the level already loaded under it
        // is kept as the same object.
        assertEquals("A dimension named 'c1' already exists.\n", TestServer.run("worlds create amplified c1"));
        assertSame(level, TestServer.level("c1"));
    }

    @Test
    void playersCannotCreate() {
        // Run as a player, create answers with an error and no level is made.
        assertTrue(TestServer.run("@jack worlds create mining p1").startsWith("jack joined the game\n[jack] Error:"));
        assertNull(TestServer.level("p1"));
    }

    @Test
    void debugLevelsListsTheLoadedDimensions() {
        TestServer.run("worlds create mining dl1");
        String printed = TestServer.run("worlds debuglevels");
        // The console listing puts each loaded dimension on its own line after ' - '; printed is
        // passed as the failure message so a failing run shows the whole output.
        assertTrue(printed.contains(" - minecraft:overworld\n") && printed.contains(" - minecraft:the_end\n") && printed.contains(" - worlds:dl1\n"), printed);
    }

    @Test
    void tpLandsOnTheTerrainOfEachInstance() {
        TestServer.run("worlds create mining tp1");
        TestServer.run("worlds create amplified tp2");
        // The console has no player to move, so tp is refused there.
        assertEquals("Only a player can use this command.\n", TestServer.run("worlds tp tp1"));

        TestServer.run("@frank worlds tp tp1");
        assertSame(TestServer.level("tp1"), player("frank").serverLevel());
        // Mining is flat with 1 + 230 + 5 + 1 = 237 layers from y -64, so the grass top is at 172
        // and the player stands at 173.
        assertEquals(new BlockPos(0, 173, 0), player("frank").blockPosition());

        assertTrue(TestServer.run("@frank worlds tp tp2").endsWith("[frank] Teleported to: tp2\n"));
        assertEquals(new BlockPos(0, 128, 0), player("frank").blockPosition());
        // Moving frank on to tp2 leaves tp1 with no players.
        assertTrue(TestServer.level("tp1").players().isEmpty());
    }

    @Test
    void tpSearchesTheRingsWhenTheSpawnColumnHasNoFloor() {
        TestServer.run("worlds create mining ring1");
        // The first tp puts kim in ring1, so the break lines below act on that level.
        TestServer.run("@kim worlds tp ring1");
        // The column is scanned from 32 above to 64 below the surface (173).
        for (int y = 108; y <= 172; y++) {
            // Breaking y 108 to 172 clears the column from the grass down below the lowest scanned
            // height, 173 − 64 = 109, so no floor is left at x 0, z 0.
            TestServer.run("@kim break 0 " + y + " 0");
        }
        TestServer.run("@kim worlds tp ring1");
        // The search then settles on (-32, 173, -32), 32 blocks out on each axis, where the flat
        // surface is untouched.
        assertEquals(new BlockPos(-32, 173, -32), player("kim").blockPosition());
    }

    @Test
    void leaveReturnsToTheOverworldSpawn() {
        TestServer.run("worlds create amplified lv1");
        TestServer.run("@gina worlds tp lv1");
        assertEquals("[gina] Sent back to the Overworld.\n", TestServer.run("@gina worlds leave"));
        assertSame(SERVER.overworld(), player("gina").serverLevel());
        assertEquals(new BlockPos(0, 64, 0), player("gina").blockPosition());
    }

    @Test
    void deleteEvacuatesUnloadsAndRemovesTheFiles() {
        List<Level> unloaded = new ArrayList<>();
        // The listener stays on the shared bus after this test; since it starts empty here, the
        // later equality with List.of(level) also shows no other level unloaded meanwhile.
        NeoForge.EVENT_BUS.addListener((LevelEvent.Unload event) -> unloaded.add(event.getLevel()));
        TestServer.run("worlds create mining d1");
        ServerLevel level = TestServer.level("d1");
        TestServer.run("@hank worlds tp d1");

        assertEquals("Deleted dimension: worlds:d1\n", TestServer.run("worlds delete d1"));
        assertNull(TestServer.level("d1"));
        assertEquals(List.of(level), unloaded);
        assertSame(SERVER.overworld(), player("hank").serverLevel());
        // Instance files sit under world/dimensions/worlds/<name> in the server's working
        // directory.
        assertFalse(Files.exists(Path.of("world", "dimensions", "worlds", "d1")));
        // Once deleted the instance is not loaded, so a second delete is refused.
        assertEquals("No such dimension currently loaded: worlds:d1\n", TestServer.run("worlds delete d1"));
    }

    @Test
    void resetRebuildsOnANewSeedWithThePlayersMovedOut() {
        TestServer.run("worlds create mining r1");
        ServerLevel before = TestServer.level("r1");
        TestServer.run("@ivy worlds tp r1");

        assertEquals("Reset dimension: r1\n", TestServer.run("worlds reset r1"));
        assertNotSame(before, TestServer.level("r1"));
        // The rebuilt level is a new object on a different seed, and ivy, who was inside, ends up
        // in the overworld.
        assertNotEquals(before.getSeed(), TestServer.level("r1").getSeed());
        assertSame(SERVER.overworld(), player("ivy").serverLevel());
        assertEquals("No such dimension: nope\n", TestServer.run("worlds reset nope"));
    }

    @Test
    void setResetRepliesAndRefusesUnknownInstances() {
        TestServer.run("worlds create mining s1");
        assertEquals("'s1' will no longer reset automatically.\n", TestServer.run("worlds setreset s1 manual"));
        // Switching to scheduled with an interval of 2 restarts the countdown from the moment of
        // the command.
        assertEquals("'s1' will now reset automatically every 2 hour(s), starting now.\n", TestServer.run("worlds setreset s1 scheduled 2"));
        assertEquals("No such dimension: nope\n", TestServer.run("worlds setreset nope manual"));
    }

    @Test
    void suggestionsOfferProfilesAndInstances() {
        TestServer.run("worlds create mining sg1");
        // A trailing tab prints completions of the last word instead of running the line; of the
        // loaded profiles only amplified starts with "am".
        assertEquals("amplified\n", TestServer.run("worlds create am\t"));
        // endsWith is used because lee is new here, so the join message is printed before the
        // completions.
        assertTrue(TestServer.run("@lee worlds tp sg\t").endsWith("sg1\n"));
    }

    @Test
    void clonedDimensionsAndGeneratorsAreCopies() {
        LevelStem overworld = SERVER.registryAccess().registryOrThrow(Registries.LEVEL_STEM)
                .get(ResourceKey.create(Registries.LEVEL_STEM, ResourceLocation.parse("overworld")));
        ResourceLocation id = ResourceLocation.parse("worlds:clone1");
        // Cloning registers a dimension type under the new id as well as loading the level.
        ServerLevel clone = DimensionCreator.createClonedDimension(SERVER, id, overworld);

        assertSame(clone, TestServer.level("clone1"));
        DimensionType type = SERVER.registryAccess().registryOrThrow(Registries.DIMENSION_TYPE)
                .get(ResourceKey.create(Registries.DIMENSION_TYPE, id));
        assertEquals(overworld.type().value(), type);
        // Equal but not the same object, so the clone holds its own copy of the overworld's type.
        assertNotSame(overworld.type().value(), type);

        ChunkGenerator copy = DimensionCreator.cloneChunkGenerator(SERVER, overworld.generator());
        assertEquals(overworld.generator(), copy);
        // The generator copy is likewise equal to the overworld's but a separate object.
        assertNotSame(overworld.generator(), copy);
    }
}
