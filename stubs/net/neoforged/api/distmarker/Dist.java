/*
 * Stand-in for NeoForge's Dist (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * The physical sides a mod class can be loaded on. Not the real class.
 */
package net.neoforged.api.distmarker;

/** Physical side: client or dedicated server. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
