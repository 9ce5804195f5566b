package dev.selradex.sophisticatedtab.client.prefs;

import java.util.Locale;

/**
 * Canonicalises server addresses so cosmetic differences ({@code Example.com} vs
 * {@code example.com}, {@code host} vs {@code host:25565}) resolve to one profile.
 *
 * <p>This is pure string handling; it does not resolve DNS or validate that the host
 * exists. IPv6 literals are kept bracketed ({@code [2001:db8::1]:25565}).
 */
public final class ServerAddresses {

    /** The Minecraft default port; addresses on it are stored without a port. */
    public static final int DEFAULT_PORT = 25565;

    private ServerAddresses() {
    }

    /**
     * Returns a canonical {@code host[:port]} form, or the empty string for null/blank input.
     */
    public static String normalize(String raw) {
        if (raw == null) {
            return "";
        }
        String trimmed = raw.trim();
        if (trimmed.isEmpty()) {
            return "";
        }

        String host;
        String portPart = null;
        boolean ipv6Literal = false;

        // A leading bracket marks the bracketed IPv6 form; the port, if any, follows the closing
        // bracket, as in "[::1]:25566".
        if (trimmed.charAt(0) == '[') {
            int close = trimmed.indexOf(']');
            if (close < 0) {
                // Malformed bracket form; keep it as-is rather than guess.
                return trimmed.toLowerCase(Locale.ROOT);
            }
            host = trimmed.substring(1, close);
            String rest = trimmed.substring(close + 1);
            if (rest.startsWith(":")) {
                portPart = rest.substring(1);
            } else if (!rest.isEmpty()) {
                // Trailing junk after the bracket; keep as-is.
                return trimmed.toLowerCase(Locale.ROOT);
            }
            ipv6Literal = true;
        } else {
            int firstColon = trimmed.indexOf(':');
            int lastColon = trimmed.lastIndexOf(':');
            if (firstColon < 0) {
                // No port at all.
                return format(trimmed, null, false);
            }
            // More than one colon without brackets can't be split into host and port reliably, so
            // the whole string is treated as an IPv6 host and wrapped in brackets, so "::1"
            // becomes "[::1]".
            if (firstColon != lastColon) {
                // Two or more colons -> a bare IPv6 literal with no port.
                return format(trimmed, null, true);
            }
            // One colon splits host from port: "Example.com:25565" becomes "example.com", and
            // "host:abc" drops the unparseable port, becoming "host".
            host = trimmed.substring(0, lastColon);
            portPart = trimmed.substring(lastColon + 1);
        }

        return format(host, portPart, ipv6Literal);
    }

    private static String format(String host, String portPart, boolean ipv6) {
        String canonicalHost = host.trim().toLowerCase(Locale.ROOT);
        // An empty host, as in ":25565" or "[]", collapses to "", the same as blank input.
        if (canonicalHost.isEmpty()) {
            return "";
        }
        if (ipv6) {
            canonicalHost = "[" + canonicalHost + "]";
        }

        Integer port = parsePort(portPart);
        // An invalid port (0, over 65535 or non-numeric) is discarded rather than kept, so it maps
        // to the same profile as the default port.
        if (port == null || port == DEFAULT_PORT) {
            return canonicalHost;
        }
        return canonicalHost + ":" + port;
    }

    private static Integer parsePort(String portPart) {
        if (portPart == null || portPart.isEmpty()) {
            return null;
        }
        try {
            int port = Integer.parseInt(portPart.trim());
            return (port <= 0 || port > 65535) ? null : port;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
