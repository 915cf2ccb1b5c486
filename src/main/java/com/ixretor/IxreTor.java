package com.ixretor;

import net.minecraftforge.fml.common.Mod;

/**
 * The mod's entry point, constructed by the loader. The services are static, so nothing else is
 * started here.
 */
@Mod(IxreTor.MOD_ID)
public class IxreTor {
    /** Names the mod's saved data and the namespace of its payloads. */
    public static final String MOD_ID = "ixretor";
}
