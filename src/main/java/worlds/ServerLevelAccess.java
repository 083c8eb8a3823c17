/*
 * Gives other classes access to three fields of MinecraftServer that have no public accessor: the
 * loaded-levels map, the storage access and the executor. Each getter looks up its Field by name
 * on the first call, caches it in a static, and reads it from the given server on every call.
 * Reflection failures are rethrown as RuntimeException, so callers need no checked handling.
 */
package worlds;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Executor;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelStorageSource;

public class ServerLevelAccess {
    // MinecraftServer keeps its loaded dimensions in a private map, reached here via reflection.
    private static Field levelsField;

    /**
     * The suppression covers the generic cast of Field.get, which returns Object.
     */
    @SuppressWarnings("unchecked")
    public static Map<ResourceKey<Level>, ServerLevel> getLevelsMap(MinecraftServer server) {
        try {
            // Field lookup runs only while the cache is null, so later calls reuse the cached
            // Field.
            if (levelsField == null) {
                levelsField = MinecraftServer.class.getDeclaredField("levels");
                // Lets get read the field whatever its access modifier.
                levelsField.setAccessible(true);
            }
            // Returns the server's own map object, so put or remove on it changes which levels the
            // server holds.
            return (Map<ResourceKey<Level>, ServerLevel>) levelsField.get(server);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // Thrown when the field name or access check fails at runtime.
            throw new RuntimeException("Could not access MinecraftServer.levels via reflection", e);
        }
    }

    private static Field storageSourceField;

    public static LevelStorageSource.LevelStorageAccess getStorageSource(MinecraftServer server) {
        try {
            if (storageSourceField == null) {
                storageSourceField = MinecraftServer.class.getDeclaredField("storageSource");
                storageSourceField.setAccessible(true);
            }
            // Cast to the storage access type that holds the world's files on disk.
            return (LevelStorageSource.LevelStorageAccess) storageSourceField.get(server);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException("Could not access MinecraftServer.storageSource via reflection", e);
        }
    }

    private static Field executorField;
    public static Executor getExecutor(MinecraftServer server) {
        try {
            if (executorField == null) {
                executorField = MinecraftServer.class.getDeclaredField("executor");
                executorField.setAccessible(true);
            }
            // Uses the same lazy lookup and cache as the other two getters, here for the executor
            // field.
            return (Executor) executorField.get(server);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException("Could not access MinecraftServer.executor via reflection", e);
        }
    }
}
