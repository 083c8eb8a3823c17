/*
 * Immutable record holding one profile's settings, as read from a profile TOML file.
 */
package worlds;

public record Profile(
        String name,
        String sourceDimension,
        String generationType,
        String flatPreset,
        int viewDistance,
        int simulationDistance,
        String resetTrigger,
        int resetIntervalHours,
        int borderRadius,
        double oreMultiplier
) {}
