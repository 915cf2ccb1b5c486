/*
 * Stores the mod's world-wide volume table in the overworld's data storage, writing it under one
 * compound key and reading it back through load.
 */
package com.ixretor.data;

import com.ixretor.IxreTor;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The mod's world data, kept with the overworld: the global dynamic volumes.
 */
public class IxreTorSavedData extends SavedData {

    private static final String DYNAMIC_VOLUMES = "dynamicVolumes";

    /**
     * As with any SavedData, changes here reach disk only after the data is marked dirty.
     */
    public final VolumeStore dynamicVolumes = new VolumeStore();

    public static IxreTorSavedData get(MinecraftServer server) {
        return server.overworld().getDataStorage()
                .computeIfAbsent(IxreTorSavedData::load, IxreTorSavedData::new, IxreTor.MOD_ID);
    }

    public static IxreTorSavedData load(CompoundTag tag) {
        IxreTorSavedData data = new IxreTorSavedData();
        // A save without this key gives an empty compound, so the store starts with no volumes.
        data.dynamicVolumes.load(tag.getCompound(DYNAMIC_VOLUMES));
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag) {
        tag.put(DYNAMIC_VOLUMES, dynamicVolumes.save(new CompoundTag()));
        return tag;
    }
}
