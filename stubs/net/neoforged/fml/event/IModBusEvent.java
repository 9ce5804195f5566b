/*
 * Stand-in for FML's IModBusEvent (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * Marks events posted on a mod's own event bus (built with markerType(IModBusEvent.class)). Not the real class.
 */
package net.neoforged.fml.event;

/** Marker for mod bus events. */
public interface IModBusEvent {
}
