/*
 * Stand-in for Mod Tabs' TabDisplayMode (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * How a registered screen shows its tabs; the stand-in has a single mode. Not the real enum.
 */
package vodmordia.modtabs.api.tabs_menu;

/** Display mode of a screen's tab row. */
public enum TabDisplayMode {
    NORMAL
}
