/*
 * Stand-in for Minecraft's ResourceLocation (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * A validated "namespace:path" identifier with value equality. Not the real class.
 */
package net.minecraft.resources;

/** An identifier made of a namespace and a path. */
public final class ResourceLocation {
    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String ns, String path) {
        if (!valid(ns, false) || !valid(path, true)) {
            // This stub throws IllegalArgumentException, where the game throws
            // ResourceLocationException.
            throw new IllegalArgumentException("Invalid resource location: " + ns + ":" + path);
        }
        return new ResourceLocation(ns, path);
    }

    public static ResourceLocation tryParse(String s) {
        if (s == null) {
            return null;
        }
        int colon = s.indexOf(':');
        // In this stub an empty namespace, as in ":stone", fails validation and gives null; the
        // game reads it as minecraft.
        String ns = colon < 0 ? "minecraft" : s.substring(0, colon);
        String path = colon < 0 ? s : s.substring(colon + 1);
        return valid(ns, false) && valid(path, true) ? new ResourceLocation(ns, path) : null;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    private static boolean valid(String s, boolean allowSlash) {
        if (s == null || s.isEmpty()) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean ok = (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '.' || c == '-'
                    || (allowSlash && c == '/');
            if (!ok) {
                return false;
            }
        }
        return true;
    }
}
