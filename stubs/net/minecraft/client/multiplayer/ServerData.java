/*
 * Stand-in for Minecraft's ServerData (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * Names the multiplayer server the client is connected to. Not the real class.
 */
package net.minecraft.client.multiplayer;

/** A multiplayer server entry: display name and address. */
public class ServerData {
    public String name;
    public String ip;

    public ServerData(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }
}
