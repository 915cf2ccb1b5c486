/*
 * Sends a shop-changed notice to clients as a custom payload on one channel in the mod's
 * namespace.
 */
package com.ixretor.shop;

import com.ixretor.IxreTor;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class ShopManager {

    /**
     * Resolves to the channel ixretor:shop_update.
     */
    private static final ResourceLocation SHOP_UPDATE = new ResourceLocation(IxreTor.MOD_ID, "shop_update");

    private ShopManager() {}

    /**
     * Tells every online player that the shop changed, so clients refresh its prices. Without a
     * running server nothing is sent.
     */
    public static void broadcastShopUpdate(Shop shop) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        // The payload carries only the shop id, written as a UTF string that the receiver reads
        // back with readUtf.
        FriendlyByteBuf data = new FriendlyByteBuf(Unpooled.buffer()).writeUtf(shop.id);
        server.getPlayerList().broadcastAll(new ClientboundCustomPayloadPacket(SHOP_UPDATE, data));
    }
}
