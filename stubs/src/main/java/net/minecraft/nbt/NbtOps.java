// Stand-in for the game's NbtOps: serializes into Tags.
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;

import java.util.Map;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    @Override
    public Tag createString(String value) {
        return new Tag.StringTag(value);
    }

    @Override
    public Tag createMap(Map<String, Tag> map) {
        return new Tag.CompoundTag(Map.copyOf(map));
    }

    @Override
    public String getString(Tag input) {
        if (input instanceof Tag.StringTag string) {
            return string.value();
        }
        throw new IllegalArgumentException("Not a string: " + input);
    }

    @Override
    public Tag get(Tag input, String key) {
        // Failures throw here, while the library's DynamicOps.get returns an error DataResult
        // instead.
        if (input instanceof Tag.CompoundTag compound && compound.tags().containsKey(key)) {
            return compound.tags().get(key);
        }
        throw new IllegalArgumentException("No key " + key + " in " + input);
    }
}
