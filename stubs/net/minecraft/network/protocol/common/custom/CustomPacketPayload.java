/*
 * Stand-in for Minecraft's CustomPacketPayload (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * Marks a payload that can be sent to the (stand-in) server through PacketDistributor. Not the real class.
 */
package net.minecraft.network.protocol.common.custom;

/** Marker for custom network payloads. */
public interface CustomPacketPayload {
}
