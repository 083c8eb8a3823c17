// Stand-in for the game's NBT Tag: a string, or a compound of named tags.
package net.minecraft.nbt;

import java.util.Map;

public interface Tag {
    record StringTag(String value) implements Tag {
    }

    record CompoundTag(Map<String, Tag> tags) implements Tag {
    }
}
