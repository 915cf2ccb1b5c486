// Stand-in for Minecraft's net.minecraft.nbt.Tag: a value in the game's saved data.
package net.minecraft.nbt;

/**
 * Empty, unlike Minecraft's Tag, which can write and copy itself.
 */
public interface Tag {
}
