/*
 * Stand-in for FML's FMLPaths (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * The game and config folders; the game folder comes from the standin.gameDir system property. Not the real class.
 */
package net.neoforged.fml.loading;

import java.nio.file.Path;

/** Well-known game folders. */
public enum FMLPaths {
    GAMEDIR,
    CONFIGDIR;

    /** The folder, read each call and not created. */
    public Path get() {
        Path gameDir = Path.of(System.getProperty("standin.gameDir", "run"));
        return this == GAMEDIR ? gameDir : gameDir.resolve("config");
    }
}
