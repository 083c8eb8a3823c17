package worlds;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class RestartTest {
    @Test
    void instancesComeBackAfterARestartUnlessDeletedOrWhileTheirProfileIsGone() throws Exception {
        DimensionCreator.deleteRecursively(TestServer.runDirectory("restart"));
        // Each console call is a new JVM in the same run directory, so only what is on disk
        // carries over between calls. That directory got the default profiles, caves among them.
        TestServer.console("restart", "worlds create mining m1", "worlds create caves c1", "worlds create amplified a1");

        String second = TestServer.console("restart", "worlds debuglevels", "@alex worlds tp c1", "worlds delete c1");
        assertTrue(second.contains(" - worlds:m1\n") && second.contains(" - worlds:c1\n") && second.contains(" - worlds:a1\n"), second);
        assertTrue(second.contains("[alex] Teleported to: c1"), second);

        Path amplified = TestServer.runDirectory("restart").resolve(TestServer.PROFILES).resolve("amplified.toml");
        byte[] profile = Files.readAllBytes(amplified);
        Files.delete(amplified);
        // With amplified.toml gone, a1 is not loaded. c1 stays gone because it was deleted in the
        // second run.
        String third = TestServer.console("restart", "worlds debuglevels", "worlds create mining m2");
        assertTrue(third.contains(" - worlds:m1\n"), third);
        assertFalse(third.contains("worlds:c1") || third.contains("worlds:a1"), third);
        assertTrue(third.contains("Instance 'a1' was created from profile 'amplified'"), third);

        // The create above rewrote the registry; a1 comes back once its profile does.
        Files.write(amplified, profile);
        // m2 is in the file because its create rewrote the registry in the third run. a1 is back
        // because its entry was kept while unloaded.
        String fourth = TestServer.console("restart", "worlds debuglevels");
        assertTrue(fourth.contains(" - worlds:a1\n") && fourth.contains(" - worlds:m2\n"), fourth);
    }
}
