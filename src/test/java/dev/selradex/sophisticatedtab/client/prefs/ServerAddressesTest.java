/*
 * ServerAddresses.normalize: case, the default and invalid ports dropped, bracketed and bare
 * IPv6 literals, and malformed bracket forms kept as typed (lower-cased).
 */
package dev.selradex.sophisticatedtab.client.prefs;

import static dev.selradex.sophisticatedtab.client.prefs.ServerAddresses.normalize;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ServerAddressesTest {

    @Test
    void hostIsLowerCasedAndDefaultOrInvalidPortsAreDropped() {
        // Surrounding spaces are trimmed, the host is lower-cased, and blank input becomes the
        // empty string.
        assertEquals("example.com", normalize(" Example.COM "));
        // 25565 is dropped as the default port and 65535 is kept, while 65536, 0 and a non-numeric
        // port are dropped, so only ports 1 to 65535 other than the default survive.
        assertEquals("example.com", normalize("example.com:25565"));
        assertEquals("example.com:65535", normalize("Example.com:65535"));
        assertEquals("example.com", normalize("example.com:65536"));
        assertEquals("example.com", normalize("example.com:0"));
        assertEquals("example.com", normalize("example.com:abc"));
        assertEquals("", normalize("   "));
    }

    @Test
    void ipv6LiteralsAreBracketed() {
        // A bracketed literal keeps a non-default port and drops the default one, and a bare IPv6
        // literal gains brackets without any of its colons being taken as a port.
        assertEquals("[2001:db8::1]:25566", normalize("[2001:DB8::1]:25566"));
        assertEquals("[::1]", normalize("[::1]:25565"));
        assertEquals("[2001:db8::1]", normalize("2001:DB8::1"));
    }

    @Test
    void malformedBracketFormsAreKept() {
        // An unclosed bracket and text after the closing bracket are left as typed, only
        // lower-cased.
        assertEquals("[::1", normalize("[::1"));
        assertEquals("[::1]x", normalize("[::1]X"));
    }
}
