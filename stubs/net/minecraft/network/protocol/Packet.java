// Stand-in for Minecraft's net.minecraft.network.protocol.Packet: a packet the server sends.
package net.minecraft.network.protocol;

/**
 * Empty, unlike Minecraft's Packet, which writes and handles itself.
 */
public interface Packet<T> {
}
