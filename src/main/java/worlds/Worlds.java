package worlds;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@Mod("worlds")
public class Worlds {
	public static final String MODID = "worlds";
	
	// Keyed by PROFILE name -> the LevelStem built from that profile's settings.
	// Used for creating new dimensions.
	private static final Map<String, LevelStem> PROFILE_STEMS = new HashMap<>();
	// Keyed by PROFILE name -> the full Profile.
	private static final Map<String, Profile> PROFILES = new HashMap<>();
	// Keyed by INSTANCE name -> the profile name that instance was created from.
	// This is the loaded working copy. Saved to disk via InstanceRegistry;
	// reloaded from that file on server restart.
	private static final Map<String, String> INSTANCE_PROFILES = new HashMap<>();
	// Instances whose profile was missing at start, kept so that each save writes them back.
	private static final Map<String, String> UNLOADED_INSTANCES = new HashMap<>();
	// Keyed by INSTANCE name -> when it was created (server tick count). Used to
	// measure how long an instance has lived, for the scheduled reset.
	private static final Map<String, Long> INSTANCE_CREATED_TICK = new HashMap<>();

	// Reset-trigger overrides set at runtime, off the profile's default. Absent
	// by default; these let /worlds setreset adjust a single instance without
	// editing its profile. (Not persisted across restarts.)
	private static final Map<String, String> INSTANCE_RESET_TRIGGER_OVERRIDE = new HashMap<>();
	private static final Map<String, Integer> INSTANCE_RESET_INTERVAL_OVERRIDE = new HashMap<>();

	// Instance names that have already been warned about an imminent scheduled
	// reset. Cleared whenever the instance is reset, deleted or rescheduled.
	private static final Set<String> WARNED_FOR_RESET = new HashSet<>();

	// Ticks between scheduled-reset checks. 1200 = once a minute.
	private static final int RESET_CHECK_INTERVAL_TICKS = 1200;
	// How many seconds ahead of a scheduled reset to warn players in the instance.
	private static final int RESET_WARNING_SECONDS = 60;

	// Chunk ticket placed around players in managed dimensions; it expires
	// after 100 ticks unless refreshed.
	private static final TicketType<ChunkPos> HYSTERESIS_TICKET =
			TicketType.create("worlds_hysteresis", Comparator.comparingLong(ChunkPos::toLong), 100);
	// How often (in server ticks) to re-stamp the hysteresis ticket on players
	// in managed dimensions. Kept well under the ticket's lifetime.
	private static final int HYSTERESIS_REFRESH_INTERVAL_TICKS = 20;

	public Worlds(IEventBus modEventBus, ModContainer modContainer) {
		modContainer.registerConfig(ModConfig.Type.SERVER, Config.SPEC);
		NeoForge.EVENT_BUS.register(this);
	}

	@SubscribeEvent
	public void onServerStarting(ServerStartingEvent event) {
		MinecraftServer server = event.getServer();

		// Build a LevelStem from each profile, keyed by profile name.
		PROFILE_STEMS.clear();
		PROFILES.clear();
		// Each profile produces one stem and one Profile entry. A profile that fails either lookup
		// below is left out of both maps, so the two maps always share the same keys.
		for (Profile profile : ProfileLoader.loadAll()) {
			ResourceLocation sourceId = ResourceLocation.parse(profile.sourceDimension());
			ResourceKey<LevelStem> sourceKey = ResourceKey.create(Registries.LEVEL_STEM, sourceId);
			// Source dimensions are looked up in the server's LEVEL_STEM registry, so
			// sourceDimension must be a full resource location such as "minecraft:overworld".
			Registry<LevelStem> stemRegistry =
					server.registryAccess().registryOrThrow(Registries.LEVEL_STEM);
			LevelStem sourceStem = stemRegistry.get(sourceKey);

			if (sourceStem == null) {
				System.err.println("[worlds] Profile '" + profile.name()
						+ "' references unknown source dimension '"
						+ profile.sourceDimension() + "' — skipping this profile.");
				continue;
			}

			// Give this profile its own private copy of the source dimension's
			// type, so it can't affect the shared vanilla one.
			DimensionType clonedType = DimensionCreator.cloneDimensionType(sourceStem.type().value());
			// The type id is derived from the profile name, for example profile "mining" registers
			// "worlds:mining_type". Each profile therefore needs a distinct name.
			ResourceLocation typeId = ResourceLocation.fromNamespaceAndPath(MODID, profile.name() + "_type");
			Holder.Reference<DimensionType> typeHolder = DimensionCreator.registerDimensionType(server, typeId, clonedType);

			// Build the world shape this profile names. Anything unrecognized
			// falls back to the source dimension's own generator.
			ChunkGenerator generator;
			// A generator that cannot be built throws IllegalArgumentException. Only that profile
			// is dropped; the other profiles still load.
			try {
				generator = switch (profile.generationType()) {
					case "flat" -> DimensionCreator.buildFlatGenerator(server, profile.flatPreset());
					case "amplified" -> DimensionCreator.buildNoiseVariantGenerator(server, sourceStem, NoiseGeneratorSettings.AMPLIFIED);
					case "large_biomes" -> DimensionCreator.buildNoiseVariantGenerator(server, sourceStem, NoiseGeneratorSettings.LARGE_BIOMES);
					case "caves" -> DimensionCreator.buildNoiseVariantGenerator(server, sourceStem, NoiseGeneratorSettings.CAVES);
					case "floating_islands" -> DimensionCreator.buildNoiseVariantGenerator(server, sourceStem, NoiseGeneratorSettings.FLOATING_ISLANDS);
					default -> sourceStem.generator();
				};
			} catch (IllegalArgumentException e) {
				System.err.println("[worlds] Profile '" + profile.name()
						+ "' failed to build its generator: " + e.getMessage()
						+ " — skipping this profile.");
				continue;
			}

			LevelStem profileStem = new LevelStem(typeHolder, generator);
			PROFILE_STEMS.put(profile.name(), profileStem);
			PROFILES.put(profile.name(), profile);
		}

		// Reload any previously-created instances from the persisted registry.
		Map<String, String> persistedInstances = InstanceRegistry.load();
		for (Map.Entry<String, String> entry : persistedInstances.entrySet()) {
			String instanceName = entry.getKey();
			String profileName = entry.getValue();

			// An instance whose profile did not load is skipped but stays out of
			// INSTANCE_PROFILES, so commands and tick checks ignore it.
			LevelStem stem = PROFILE_STEMS.get(profileName);
			if (stem == null) {
				UNLOADED_INSTANCES.put(instanceName, profileName);
				System.err.println("[worlds] Instance '" + instanceName + "' was created from profile '"
						+ profileName + "', which no longer exists — not reloading it. (Its saved data is untouched; add the profile back to bring it back.)");
				continue;
			}

			ResourceLocation id = ResourceLocation.fromNamespaceAndPath(MODID, instanceName);
			ServerLevel newLevel = DimensionCreator.createDimension(server, id, stem);
			Profile profile = PROFILES.get(profileName);
			// Border and distances are applied only when the full Profile is known.
			if (profile != null) {
				DimensionCreator.applyBorder(newLevel, profile.borderRadius());
				DimensionCreator.applyDistances(newLevel, profile.viewDistance(), profile.simulationDistance());
			}

			INSTANCE_PROFILES.put(instanceName, profileName);
			// The created-tick isn't persisted via the registry, so start
			// counting from now — the instance's scheduled reset clock restarts
			// on server restart.
			INSTANCE_CREATED_TICK.put(instanceName, (long) server.getTickCount());
		}
	}

	@SubscribeEvent
	public void onServerTick(ServerTickEvent.Post event) {
		MinecraftServer server = event.getServer();

		// Hysteresis refresh: keep a chunk ticket centered on every player
		// currently in a managed dimension, so the chunks around where they're
		// standing stay loaded while they're there.
		if (server.getTickCount() % HYSTERESIS_REFRESH_INTERVAL_TICKS == 0) {
			refreshHysteresisTickets(server);
		}

		// Scheduled-reset checks run only on ticks that are a multiple of 1200. Every other tick
		// stops here after the ticket refresh.
		if (server.getTickCount() % RESET_CHECK_INTERVAL_TICKS != 0) {
			return;
		}
		// Iterate over a snapshot of the instance names, so that any change to INSTANCE_PROFILES
		// made while an instance is deleted and recreated below cannot break the iteration with a
		// ConcurrentModificationException.
		for (String instanceName : List.copyOf(INSTANCE_PROFILES.keySet())) {
			String profileName = INSTANCE_PROFILES.get(instanceName);
			Profile profile = PROFILES.get(profileName);
			if (profile == null) {
				continue;
			}

			// Only scheduled resets are handled automatically here; manual
			// instances are left entirely to /worlds reset.
			String trigger = INSTANCE_RESET_TRIGGER_OVERRIDE.getOrDefault(instanceName, profile.resetTrigger());
			if (!trigger.equals("scheduled")) {
				continue;
			}
			// A command override wins over the profile value. Overrides are always at least 1
			// hour, because the hours argument is declared with IntegerArgumentType.integer(1).
			int intervalHours = INSTANCE_RESET_INTERVAL_OVERRIDE.getOrDefault(instanceName, profile.resetIntervalHours());

			// An instance with no recorded creation tick has no clock to measure from, so it is
			// never reset automatically.
			Long createdTick = INSTANCE_CREATED_TICK.get(instanceName);
			if (createdTick == null) {
				continue;
			}

			ResourceLocation id = ResourceLocation.fromNamespaceAndPath(MODID, instanceName);
			// Skip instances whose level is not currently loaded; there is nothing to reset or
			// warn.
			ServerLevel level = ServerLevelAccess.getLevelsMap(server).get(ResourceKey.create(Registries.DIMENSION, id));
			if (level == null) {
				continue;
			}

			// The 3600L literal makes this long arithmetic, so large hour counts cannot overflow
			// int. For example, 6 hours gives 6 * 3600 * 20 = 432000 ticks.
			long intervalTicks = intervalHours * 3600L * 20L; // 20 ticks per second * 3600 s/hr
			long elapsedTicks = server.getTickCount() - createdTick;
			// 60 seconds * 20 = 1200 ticks, which is exactly one RESET_CHECK_INTERVAL_TICKS. The
			// warning therefore normally lands on the last check before the reset.
			long warningTicks = RESET_WARNING_SECONDS * 20L;

			// The reset branch is tested first, so an instance that jumps straight past the
			// interval is reset without ever being warned.
			if (elapsedTicks >= intervalTicks) {
				// Time's up -- tell everyone in this dimension, then delete and
				// recreate it.
				for (ServerPlayer player : level.players()) {
					player.sendSystemMessage(Component.literal("This resource world is resetting now — you're being moved to the Overworld."));
				}
				// The old dimension must be gone before the new one is created, because both use
				// the same id.
				DimensionCreator.deleteDimension(server, id);

				// This cannot be null here: the profile was found above, and PROFILES and
				// PROFILE_STEMS are always filled together at startup.
				LevelStem stem = PROFILE_STEMS.get(profileName);
				ServerLevel newLevel = DimensionCreator.createDimension(server, id, stem);
				DimensionCreator.applyBorder(newLevel, profile.borderRadius());
				DimensionCreator.applyDistances(newLevel, profile.viewDistance(), profile.simulationDistance());
				// Restart the clock and re-arm the warning, so the next cycle counts a full
				// interval from this reset.
				INSTANCE_CREATED_TICK.put(instanceName, (long) server.getTickCount());
				WARNED_FOR_RESET.remove(instanceName);
			} else if (elapsedTicks >= intervalTicks - warningTicks && !WARNED_FOR_RESET.contains(instanceName)) {
				// About to reset -- warn anyone currently in it, once.
				for (ServerPlayer player : level.players()) {
					player.sendSystemMessage(Component.literal("This resource world will reset in about " + RESET_WARNING_SECONDS + " seconds!"));
				}
				WARNED_FOR_RESET.add(instanceName);
			}
		}
	}

	// Refreshes the hysteresis ticket around each player in every managed
	// instance.
	private void refreshHysteresisTickets(MinecraftServer server) {
		for (String instanceName : INSTANCE_PROFILES.keySet()) {
			ResourceLocation id = ResourceLocation.fromNamespaceAndPath(MODID, instanceName);
			ServerLevel level = ServerLevelAccess.getLevelsMap(server).get(ResourceKey.create(Registries.DIMENSION, id));
			if (level == null) {
				continue;
			}
			for (ServerPlayer player : level.players()) {
				ChunkPos pos = new ChunkPos(player.blockPosition());
				// This is a region ticket of radius 2, centred on the player's current chunk. Its
				// key is the same chunk position, so re-adding it for an unchanged spot renews the
				// existing ticket.
				level.getChunkSource().addRegionTicket(HYSTERESIS_TICKET, pos, 2, pos);
			}
		}
	}

	@SubscribeEvent
	public void onRegisterCommands(RegisterCommandsEvent event) {
		event.getDispatcher().register(
				Commands.literal("worlds")
						.then(Commands.literal("debuglevels")
								.requires(source -> source.hasPermission(2))
								.executes(this::runDebugLevels))
						.then(Commands.literal("create")
								.requires(source -> source.hasPermission(2))
								.then(Commands.argument("profile", StringArgumentType.word())
										.suggests((ctx, builder) -> SharedSuggestionProvider.suggest(PROFILE_STEMS.keySet(), builder))
										.then(Commands.argument("name", StringArgumentType.word())
												.executes(this::runCreate))))
						.then(Commands.literal("delete")
								.requires(source -> source.hasPermission(2))
								.then(Commands.argument("name", StringArgumentType.word())
										.suggests(this::suggestExistingInstanceNames)
										.executes(this::runDelete)))
						.then(Commands.literal("reset")
								.requires(source -> source.hasPermission(2))
								.then(Commands.argument("name", StringArgumentType.word())
										.suggests(this::suggestExistingInstanceNames)
										.executes(this::runReset)))
						// tp and leave are open to all players.
						.then(Commands.literal("tp")
								.then(Commands.argument("name", StringArgumentType.word())
										.suggests(this::suggestExistingInstanceNames)
										.executes(this::runTp)))
						.then(Commands.literal("leave")
								.executes(this::runLeave))
						.then(Commands.literal("setreset")
								.requires(source -> source.hasPermission(2))
								.then(Commands.argument("name", StringArgumentType.word())
										.suggests(this::suggestExistingInstanceNames)
										.then(Commands.literal("manual")
												.executes(this::runSetResetManual))
										.then(Commands.literal("scheduled")
												.then(Commands.argument("hours", IntegerArgumentType.integer(1))
														.executes(this::runSetResetScheduled)))))
		);
	}

	// Suggests the loaded dimensions in this mod's namespace -- used by the
	// commands that only make sense against something that exists.
	private CompletableFuture<Suggestions> suggestExistingInstanceNames(
			CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
		MinecraftServer server = ctx.getSource().getServer();
		// Suggestions list every loaded level in the "worlds" namespace, taken from the live level
		// map rather than INSTANCE_PROFILES.
		List<String> names = ServerLevelAccess.getLevelsMap(server).keySet().stream()
				.map(ResourceKey::location)
				.filter(loc -> loc.getNamespace().equals(MODID))
				.map(ResourceLocation::getPath)
				.toList();
		return SharedSuggestionProvider.suggest(names, builder);
	}

	// Scales every drop count in managed dimensions by the profile's
	// oreMultiplier, clamped to between 1 and the item's max stack size.
	@SubscribeEvent
	public void onBlockDrops(BlockDropsEvent event) {
		if (!(event.getLevel() instanceof ServerLevel level)) {
			return;
		}
		ResourceLocation dimensionId = level.dimension().location();
		// Only dimensions in this mod's namespace are instances. The path is then the instance
		// name, as built by fromNamespaceAndPath(MODID, name).
		if (!dimensionId.getNamespace().equals(MODID)) {
			return;
		}
		String instanceName = dimensionId.getPath();
		String profileName = INSTANCE_PROFILES.get(instanceName);
		if (profileName == null) {
			return;
		}
		Profile profile = PROFILES.get(profileName);
		if (profile == null) {
			return;
		}
		double multiplier = profile.oreMultiplier();
		// An exact multiplier of 1.0 would leave every count unchanged, so skip the loop.
		if (multiplier == 1.0) {
			return;
		}

		for (ItemEntity itemEntity : event.getDrops()) {
			ItemStack stack = itemEntity.getItem();
			// Round to the nearest count, then clamp to 1 through the max stack size. For example,
			// 3 drops * 1.5 = 4.5 becomes 5; 1 drop * 0.2 = 0.2 becomes 0 and is raised to 1; 40 *
			// 2 = 80 is cut to 64 for a 64-stack item.
			int newCount = (int) Math.round(stack.getCount() * multiplier);
			newCount = Math.min(newCount, stack.getMaxStackSize());
			newCount = Math.max(newCount, 1);
			stack.setCount(newCount);
		}
	}

	private int runSetResetManual(CommandContext<CommandSourceStack> ctx) {
		String instanceName = StringArgumentType.getString(ctx, "name");
		// Only instances this mod tracks can take an override. The override lives in memory only,
		// so it is lost on restart.
		if (!INSTANCE_PROFILES.containsKey(instanceName)) {
			ctx.getSource().sendFailure(Component.literal("No such dimension: " + instanceName));
			return 0;
		}
		INSTANCE_RESET_TRIGGER_OVERRIDE.put(instanceName, "manual");
		// Clearing the warned flag means that switching back to scheduled later can warn again.
		WARNED_FOR_RESET.remove(instanceName);
		ctx.getSource().sendSuccess(() -> Component.literal(
				"'" + instanceName + "' will no longer reset automatically."), false);
		return 1;
	}

	private int runSetResetScheduled(CommandContext<CommandSourceStack> ctx) {
		String instanceName = StringArgumentType.getString(ctx, "name");
		int hours = IntegerArgumentType.getInteger(ctx, "hours");
		if (!INSTANCE_PROFILES.containsKey(instanceName)) {
			ctx.getSource().sendFailure(Component.literal("No such dimension: " + instanceName));
			return 0;
		}
		MinecraftServer server = ctx.getSource().getServer();
		INSTANCE_RESET_TRIGGER_OVERRIDE.put(instanceName, "scheduled");
		INSTANCE_RESET_INTERVAL_OVERRIDE.put(instanceName, hours);
		// Restart the clock from now -- otherwise an already-old instance could
		// look instantly "overdue" the moment this is set.
		INSTANCE_CREATED_TICK.put(instanceName, (long) server.getTickCount());
		WARNED_FOR_RESET.remove(instanceName);
		ctx.getSource().sendSuccess(() -> Component.literal(
				"'" + instanceName + "' will now reset automatically every " + hours + " hour(s), starting now."), false);
		return 1;
	}

	private int runDebugLevels(CommandContext<CommandSourceStack> ctx) {
		MinecraftServer server = ctx.getSource().getServer();
		Map<ResourceKey<Level>, ServerLevel> levels = ServerLevelAccess.getLevelsMap(server);

		ctx.getSource().sendSuccess(() -> Component.literal("Loaded dimensions (" + levels.size() + "):"), false);
		for (ResourceKey<Level> key : levels.keySet()) {
			ctx.getSource().sendSuccess(() -> Component.literal(" - " + key.location()), false);
		}
		return 1;
	}

	private int runCreate(CommandContext<CommandSourceStack> ctx) {
		String profileName = StringArgumentType.getString(ctx, "profile");
		String instanceName = StringArgumentType.getString(ctx, "name");

		LevelStem stem = PROFILE_STEMS.get(profileName);
		if (stem == null) {
			ctx.getSource().sendFailure(Component.literal("No such profile: " + profileName
					+ " (check config/worlds/profiles/, and that the server picked it up at startup)"));
			return 0;
		}

		MinecraftServer server = ctx.getSource().getServer();
		ResourceLocation id = ResourceLocation.fromNamespaceAndPath(MODID, instanceName);

		// Refuse a name that is already a loaded dimension, so that an existing level is never
		// replaced.
		if (ServerLevelAccess.getLevelsMap(server).containsKey(ResourceKey.create(Registries.DIMENSION, id))) {
			ctx.getSource().sendFailure(Component.literal("A dimension named '" + instanceName + "' already exists."));
			return 0;
		}

		ServerLevel newLevel = DimensionCreator.createDimension(server, id, stem);
		Profile profile = PROFILES.get(profileName);
		if (profile != null) {
			DimensionCreator.applyBorder(newLevel, profile.borderRadius());
			DimensionCreator.applyDistances(newLevel, profile.viewDistance(), profile.simulationDistance());
		}

		// Record the instance before saving, so the persisted registry includes it and it is
		// reloaded on the next start.
		INSTANCE_PROFILES.put(instanceName, profileName);
		INSTANCE_CREATED_TICK.put(instanceName, (long) server.getTickCount());
		// The new instance takes the place of an unloaded one of the same name.
		UNLOADED_INSTANCES.remove(instanceName);
		InstanceRegistry.save(INSTANCE_PROFILES, UNLOADED_INSTANCES);

		ctx.getSource().sendSuccess(() -> Component.literal("Created dimension: " + newLevel.dimension().location()
				+ " (profile: " + profileName + ")"), false);
		return 1;
	}

	private int runDelete(CommandContext<CommandSourceStack> ctx) {
		String instanceName = StringArgumentType.getString(ctx, "name");
		MinecraftServer server = ctx.getSource().getServer();
		ResourceLocation id = ResourceLocation.fromNamespaceAndPath(MODID, instanceName);

		// deleteDimension signals an unknown or undeletable dimension with
		// IllegalArgumentException. Its message is shown to the caller, and no tracking state is
		// touched.
		try {
			DimensionCreator.deleteDimension(server, id);
		} catch (IllegalArgumentException e) {
			ctx.getSource().sendFailure(Component.literal(e.getMessage()));
			return 0;
		}

		// Drop every per-instance entry, so a later instance reusing this name starts with no
		// stale clock, warning or override.
		INSTANCE_PROFILES.remove(instanceName);
		INSTANCE_CREATED_TICK.remove(instanceName);
		WARNED_FOR_RESET.remove(instanceName);
		INSTANCE_RESET_TRIGGER_OVERRIDE.remove(instanceName);
		INSTANCE_RESET_INTERVAL_OVERRIDE.remove(instanceName);
		// Persist the shrunken map, so the deleted instance is not reloaded on restart.
		InstanceRegistry.save(INSTANCE_PROFILES, UNLOADED_INSTANCES);
		ctx.getSource().sendSuccess(() -> Component.literal("Deleted dimension: " + id), false);
		return 1;
	}

	private int runReset(CommandContext<CommandSourceStack> ctx) {
		String instanceName = StringArgumentType.getString(ctx, "name");
		MinecraftServer server = ctx.getSource().getServer();

		// A reset needs both the instance's profile name and a still-loaded stem to rebuild it
		// from. Either missing aborts before anything is deleted.
		String profileName = INSTANCE_PROFILES.get(instanceName);
		if (profileName == null) {
			ctx.getSource().sendFailure(Component.literal("No such dimension: " + instanceName));
			return 0;
		}
		LevelStem stem = PROFILE_STEMS.get(profileName);
		if (stem == null) {
			ctx.getSource().sendFailure(Component.literal("Profile '" + profileName
					+ "' is no longer loaded — can't reset. (Was it removed from config/worlds/profiles/?)"));
			return 0;
		}

		ResourceLocation id = ResourceLocation.fromNamespaceAndPath(MODID, instanceName);
		try {
			// If the delete fails, nothing is recreated and the clock stays unchanged.
			DimensionCreator.deleteDimension(server, id);
		} catch (IllegalArgumentException e) {
			ctx.getSource().sendFailure(Component.literal(e.getMessage()));
			return 0;
		}
		ServerLevel newLevel = DimensionCreator.createDimension(server, id, stem);

		Profile profile = PROFILES.get(profileName);
		if (profile != null) {
			DimensionCreator.applyBorder(newLevel, profile.borderRadius());
			DimensionCreator.applyDistances(newLevel, profile.viewDistance(), profile.simulationDistance());
		}

		// Restart the reset clock from "now" -- without this, a freshly-reset
		// scheduled dimension would still carry its old creation tick and look
		// overdue again at the next interval check. (Harmless for manual
		// dimensions -- the reset-check never reads it for them.)
		INSTANCE_CREATED_TICK.put(instanceName, (long) server.getTickCount());
		WARNED_FOR_RESET.remove(instanceName);

		ctx.getSource().sendSuccess(() -> Component.literal("Reset dimension: " + instanceName), false);
		return 1;
	}

	private int runTp(CommandContext<CommandSourceStack> ctx) {
		String instanceName = StringArgumentType.getString(ctx, "name");
		// getPlayer returns null when the command comes from a console or command block, so those
		// sources are refused.
		ServerPlayer player = ctx.getSource().getPlayer();
		if (player == null) {
			ctx.getSource().sendFailure(Component.literal("Only a player can use this command."));
			return 0;
		}
		MinecraftServer server = ctx.getSource().getServer();
		ResourceLocation id = ResourceLocation.fromNamespaceAndPath(MODID, instanceName);
		// Any loaded level in the namespace is accepted as a target, looked up by the same id rule
		// used for creation.
		ServerLevel targetLevel = ServerLevelAccess.getLevelsMap(server).get(ResourceKey.create(Registries.DIMENSION, id));
		if (targetLevel == null) {
			ctx.getSource().sendFailure(Component.literal("No such dimension: " + instanceName));
			return 0;
		}
		player.sendSystemMessage(Component.literal("Finding a safe spot to land..."));
		DimensionCreator.sendToLevelSpawn(player, targetLevel);
		ctx.getSource().sendSuccess(() -> Component.literal("Teleported to: " + instanceName), false);
		return 1;
	}

	private int runLeave(CommandContext<CommandSourceStack> ctx) {
		ServerPlayer player = ctx.getSource().getPlayer();
		if (player == null) {
			ctx.getSource().sendFailure(Component.literal("Only a player can use this command."));
			return 0;
		}
		DimensionCreator.sendToOverworldSpawn(ctx.getSource().getServer(), player);
		ctx.getSource().sendSuccess(() -> Component.literal("Sent back to the Overworld."), false);
		return 1;
	}
}
