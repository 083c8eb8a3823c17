// Stand-in for the dedicated server's launcher: starts the stand-in server with one mod loaded and runs its console.
package net.minecraft.server;

import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

public class Main {
    static {
        // The event bus logs through log4j-api; without this it warns that no logging backend is present.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    private final StringBuilder output = new StringBuilder();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final CommandSourceStack console;
    public final MinecraftServer server;
    public final Map<String, ServerPlayer> players = new HashMap<>();

    // Usage: java net.minecraft.server.Main <mod class>; the save is world/ under the working directory.
    public static void main(String[] args) throws Exception {
        // The game's launcher takes server options, not a mod class; here the named @Mod class is
        // the only mod loaded.
        Main main = new Main(args[0]);
        System.out.println("Done! Type a command, or stop.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.strip().equals("stop"); line = in.readLine()) {
            System.out.print(main.run(line));
        }
        main.server.stopServer();
        System.out.println("Stopped; every level saved.");
    }

    // Starts the server with the mod constructed as NeoForge does, then posts the start events.
    public Main(String modClass) throws Exception {
        server = new MinecraftServer(Path.of("world"), text -> output.append(text).append('\n'));
        console = new CommandSourceStack(server, null, 4);
        Class<?> type = Class.forName(modClass);
        ModContainer container = new ModContainer(type.getAnnotation(Mod.class).value());
        IEventBus modBus = BusBuilder.builder().build();
        type.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);

        ModConfigSpec spec = container.getConfigs().get(ModConfig.Type.SERVER);
        Path configFile = Path.of("world", "serverconfig", container.getModId() + "-server.toml");
        if (spec != null && !Files.exists(configFile)) {
            Files.createDirectories(configFile.getParent());
            TomlFormat.instance().createWriter().write(spec.getValues(), configFile, WritingMode.REPLACE);
        }
        // ServerStartingEvent fires before RegisterCommandsEvent here, while the game registers
        // commands with its data before starting, and again on reload.
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    // Runs one console line and returns what it printed.
    public String run(String line) {
        CommandSourceStack source = console;
        ServerPlayer player = null;
        boolean complete = line.endsWith("\t");
        String command = line.strip();
        try {
            // @name joins a player on first use and runs the rest of the line as that player at
            // permission level 0.
            if (command.startsWith("@")) {
                String[] nameAndCommand = command.substring(1).split(" ", 2);
                player = players.computeIfAbsent(nameAndCommand[0], this::join);
                source = new CommandSourceStack(server, player, 0);
                command = nameAndCommand.length > 1 ? nameAndCommand[1] : "";
            }
            if (complete) {
                String input = line.substring(line.indexOf(command), line.length() - 1);
                output.append(String.join(" ", dispatcher.getCompletionSuggestions(input, source).join().getList())).append('\n');
            } else if (player == null && command.startsWith("tick sprint ")) {
                int ticks = Integer.parseInt(command.substring("tick sprint ".length()));
                for (int i = 0; i < ticks; i++) {
                    server.tickServer(() -> true);
                }
                output.append("Ran ").append(ticks).append(" ticks; tick ").append(server.getTickCount()).append('\n');
            } else if (player != null && command.startsWith("break ")) {
                breakBlock(player, command.split(" "));
            } else if (!command.isEmpty()) {
                dispatcher.execute(command, source);
            }
        } catch (RuntimeException e) {
            source.sendFailure(Component.literal("Error: " + e.getMessage()));
        }
        String printed = output.toString();
        output.setLength(0);
        return printed;
    }

    private ServerPlayer join(String name) {
        ServerLevel overworld = server.overworld();
        ServerPlayer player = new ServerPlayer(server, overworld, name);
        BlockPos spawn = overworld.getSharedSpawnPos();
        player.teleportTo(overworld, spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0.0f, 0.0f);
        output.append(name).append(" joined the game\n");
        return player;
    }

    // break X Y Z: the block becomes air and drops one item of itself, which BlockDropsEvent may change.
    private void breakBlock(ServerPlayer player, String[] words) {
        BlockPos pos = new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        level.removeBlock(pos, false);
        List<ItemEntity> drops = new ArrayList<>();
        // Drops here are one item of the broken block, with no loot table or tool involved.
        if (!state.isAir()) {
            drops.add(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, new ItemStack(state.block(), 1)));
        }
        BlockDropsEvent event = NeoForge.EVENT_BUS.post(new BlockDropsEvent(level, drops));
        for (ItemEntity drop : event.getDrops()) {
            player.sendSystemMessage(Component.literal("Dropped " + drop.getItem()));
        }
        if (event.getDrops().isEmpty()) {
            player.sendSystemMessage(Component.literal("Nothing dropped"));
        }
    }
}
