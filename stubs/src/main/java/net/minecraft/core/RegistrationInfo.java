// Stand-in for the game's RegistrationInfo: where a registered value came from.
package net.minecraft.core;

public record RegistrationInfo() {
    public static final RegistrationInfo BUILT_IN = new RegistrationInfo();
}
