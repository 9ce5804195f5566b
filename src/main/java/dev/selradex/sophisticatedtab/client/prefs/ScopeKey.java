package dev.selradex.sophisticatedtab.client.prefs;

/**
 * Names the server or singleplayer world a {@link PreferenceProfile} belongs to.
 *
 * <p>A server is keyed by its {@link ServerAddresses#normalize normalized} address and a world by
 * its name. Anything else, a blank address or name included, is the {@link #UNKNOWN} scope, which
 * is never persisted: its body {@code unknown} is the one {@link PreferencesCodec} drops on read.
 *
 * @param body the part of the storage key after its {@code v3:} or {@code v2:} prefix
 * @param persistent whether profiles of this scope are kept
 */
public record ScopeKey(String body, boolean persistent) {

    /** The scope before login, after logout, or when neither address nor world name is known. */
    public static final ScopeKey UNKNOWN = new ScopeKey("unknown", false);

    /** The scope of a multiplayer server, keyed by its normalized address. */
    public static ScopeKey server(String address) {
        return of(ServerAddresses.normalize(address));
    }

    /** The scope of a singleplayer world, keyed by its name. */
    public static ScopeKey world(String levelName) {
        return of(levelName == null ? "" : levelName.trim());
    }

    private static ScopeKey of(String body) {
        return body.isEmpty() ? UNKNOWN : new ScopeKey(body, true);
    }

    public boolean isPersistent() {
        return persistent;
    }

    public String toStorageKey() {
        return "v3:" + body;
    }

    /** The key the same scope had in a v2 file. */
    public String toLegacyV2StorageKey() {
        return "v2:" + body;
    }

    /** The human-readable name stored with the scope's profile. */
    public String label() {
        return body;
    }
}
