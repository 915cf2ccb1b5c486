// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: a level with its data storage.
package net.minecraft.server.level;

import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel {
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }
}
