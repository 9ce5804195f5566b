/*
 * Stand-in for NeoForge's ClientTickEvent (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * Posted by the stand-in Minecraft before (Pre) and after (Post) each client tick. Not the real class.
 */
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Client tick events; listen to Pre or Post. */
public abstract class ClientTickEvent extends Event {
    protected ClientTickEvent() {
    }

    /** Posted at the start of a client tick. */
    public static class Pre extends ClientTickEvent {
        public Pre() {
        }
    }

    /** Posted at the end of a client tick. */
    public static class Post extends ClientTickEvent {
        public Post() {
        }
    }
}
