/*
 * Stand-in for FML's IExtensionPoint (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * Marks the types a mod can register on its ModContainer. Not the real class.
 */
package net.neoforged.fml;

/** Marker for mod extension points. */
public interface IExtensionPoint {
}
