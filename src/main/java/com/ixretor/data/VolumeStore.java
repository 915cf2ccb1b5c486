/*
 * Keeps long volumes in a two-level map, key then period, summing additions and writing the table
 * to NBT and back so it survives saves.
 */
package com.ixretor.data;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

/**
 * Traded volumes by key, then by period.
 */
public class VolumeStore {

    private final Map<String, Map<String, Long>> volumes = new HashMap<>();

    public long getVolume(String key, String period) {
        Map<String, Long> byPeriod = volumes.get(key);
        // A missing key or period reads 0, so a new period starts from nothing without any reset
        // step.
        return byPeriod == null ? 0L : byPeriod.getOrDefault(period, 0L);
    }

    public void addVolume(String key, long amount, String period) {
        // Adding 25 and then 5 under the same key and period leaves 30; a negative amount lowers
        // the sum.
        volumes.computeIfAbsent(key, k -> new HashMap<>()).merge(period, amount, Long::sum);
    }

    /** Drops the key in all its periods. */
    public void remove(String key) {
        volumes.remove(key);
    }

    /**
     * Matches the start of each key, so one prefix drops every key that begins with it.
     */
    public void removePrefix(String prefix) {
        volumes.keySet().removeIf(key -> key.startsWith(prefix));
    }

    /** One compound a key, holding its volume by period. */
    public CompoundTag save(CompoundTag tag) {
        volumes.forEach((key, byPeriod) -> {
            CompoundTag periods = new CompoundTag();
            byPeriod.forEach(periods::putLong);
            tag.put(key, periods);
        });
        return tag;
    }

    /** Replaces all volumes with those of the tag written by {@link #save}. */
    public void load(CompoundTag tag) {
        // Cleared first so that keys absent from the tag don't survive the load.
        volumes.clear();
        for (String key : tag.getAllKeys()) {
            CompoundTag periods = tag.getCompound(key);
            for (String period : periods.getAllKeys()) {
                addVolume(key, periods.getLong(period), period);
            }
        }
    }
}
