// Stand-in for the game's ServerPlayer: a named player at a position in one level.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class ServerPlayer {
    private final MinecraftServer server;
    private final String name;
    private ServerLevel level;
    private double x;
    private double y;
    private double z;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        this.server = server;
        this.level = level;
        this.name = name;
    }

    public void sendSystemMessage(Component message) {
        // The game sends this to the player's client; this stub hands it to the server, prefixed
        // with the player's name.
        server.sendSystemMessage(Component.literal("[" + name + "] " + message.getString()));
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public ServerLevel serverLevel() {
        return level;
    }

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        this.level.players().remove(this);
        level.players().add(this);
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
