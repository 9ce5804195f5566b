/*
 * Stand-in for Mod Tabs' Config (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * Holds the baked option switching Mod Tabs' own backpack tab on or off. Not the real class.
 */
package vodmordia.modtabs.config;

/** Mod Tabs settings. */
public final class Config {
    private Config() {
    }

    /** The current option values. */
    public static final class Baked {
        public static boolean sophisticatedBackpacksTabEnabled = true;

        private Baked() {
        }
    }
}
