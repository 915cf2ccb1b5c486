/*
 * Checks that the entry class can be found by name, carries the mod id "ixretor" and can be built
 * through a public no-argument constructor.
 */
package com.ixretor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import net.minecraftforge.fml.common.Mod;

import org.junit.jupiter.api.Test;

class IxreTorTest {

    /** As the loader does: finds the class by its annotation's mod id and constructs it. */
    @Test
    void loaderConstructsTheMod() throws Exception {
        Class<?> mod = Class.forName("com.ixretor.IxreTor");
        assertEquals("ixretor", mod.getAnnotation(Mod.class).value());
        assertNotNull(mod.getDeclaredConstructor().newInstance());
    }
}
