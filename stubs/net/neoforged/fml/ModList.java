/*
 * Stand-in for FML's ModList (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * Answers which mod ids are loaded; the stand-in host sets that list. Not the real class.
 */
package net.neoforged.fml;

import java.util.Collection;
import java.util.Set;

/** The list of loaded mods. */
public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private static volatile Set<String> loaded = Set.of();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Stand-in only: replaces the set of loaded mod ids. */
    public static void setLoadedMods(Collection<String> ids) {
        loaded = Set.copyOf(ids);
    }
}
