/*
 * Builds the mod's NeoForge config spec once, in the static block. Each push opens a TOML section,
 * each define registers a key with its default, and each pop closes the section. Every define runs
 * between a balanced push/pop pair, so every key lands in the section named just before it. SPEC
 * is built only after all values are defined, so each field holds a usable ConfigValue before
 * anything reads SPEC.
 */
package worlds;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
    /**
     * Shared builder that the static block fills in order, then turns into SPEC.
     */
    public static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    /**
     * Assigned last in the static block, after every value has been defined on BUILDER.
     */
    public static final ModConfigSpec SPEC;

    // [profiles]
    public static final ModConfigSpec.ConfigValue<List<? extends String>> PROFILE_NAMES;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> PROFILE_SOURCE_DIMENSIONS;

    // [profile]
    public static final ModConfigSpec.ConfigValue<String> SOURCE_DIMENSION;
    public static final ModConfigSpec.BooleanValue LEAN_MODE;

    // [reset]
    public static final ModConfigSpec.ConfigValue<String> RESET_TRIGGER;
    public static final ModConfigSpec.IntValue RESET_INTERVAL_HOURS;

    // [border]
    public static final ModConfigSpec.ConfigValue<String> BORDER_SHAPE;
    public static final ModConfigSpec.IntValue BORDER_RADIUS;

    // [loot]
    public static final ModConfigSpec.DoubleValue ORE_MULTIPLIER;

    // [storage]
    public static final ModConfigSpec.ConfigValue<String> STORAGE_MODE;

    // [access]
    public static final ModConfigSpec.ConfigValue<String> ACCESS_PERMISSION_NODE;

    static {
        BUILDER.push("profiles");
        // The validator accepts only String elements, and the default is a one-element list.
        PROFILE_NAMES = BUILDER.defineList("profile_names", List.of("mining"), obj -> obj instanceof String);
        PROFILE_SOURCE_DIMENSIONS = BUILDER.defineList("profile_source_dimensions", List.of("minecraft:overworld"), obj -> obj instanceof String);
        BUILDER.pop();

        BUILDER.push("profile");
        SOURCE_DIMENSION = BUILDER.define("source_dimension", "minecraft:overworld");
        LEAN_MODE = BUILDER.define("lean_mode", true);
        BUILDER.pop();

        BUILDER.push("reset");
        RESET_TRIGGER = BUILDER.define("trigger", "manual");
        // Allowed range is 1 to 24 * 30 = 720 hours (30 days), and the default of 72 is three
        // days.
        RESET_INTERVAL_HOURS = BUILDER.defineInRange("interval_hours", 72, 1, 24 * 30);
        BUILDER.pop();

        BUILDER.push("border");
        BORDER_SHAPE = BUILDER.define("shape", "circular");
        // Radius is limited to 16 through 29999984 blocks, with a default of 5000.
        BORDER_RADIUS = BUILDER.defineInRange("radius", 5000, 16, 29999984);
        BUILDER.pop();

        BUILDER.push("loot");
        // Double range 0.1 to 10.0, where the default of 1.0 leaves the multiplier neutral.
        ORE_MULTIPLIER = BUILDER.defineInRange("ore_multiplier", 1.0, 0.1, 10.0);
        BUILDER.pop();

        BUILDER.push("storage");
        STORAGE_MODE = BUILDER.define("mode", "disk");
        BUILDER.pop();

        BUILDER.push("access");
        ACCESS_PERMISSION_NODE = BUILDER.define("permission_node", "");
        BUILDER.pop();

        // Must run after every define above, because values defined after build are not part of
        // SPEC.
        SPEC = BUILDER.build();
    }
}
