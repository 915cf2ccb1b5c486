// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl: in place of the
// network, it keeps the packets sent to its player in a list.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    public final List<Packet<?>> sent = new ArrayList<>();

    public void send(Packet<?> packet) {
        sent.add(packet);
    }
}
