// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag: named values; a missing key reads as 0 or an
// empty tag.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

public class CompoundTag implements Tag {
    private final Map<String, Object> tags = new HashMap<>();

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public void putLong(String key, long value) {
        tags.put(key, value);
    }

    public long getLong(String key) {
        // Only a stored long is read; Minecraft converts any numeric tag.
        return tags.get(key) instanceof Long value ? value : 0L;
    }

    @Nullable
    public Tag put(String key, Tag tag) {
        return tags.put(key, tag) instanceof Tag previous ? previous : null;
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }
}
