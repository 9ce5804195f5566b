/*
 * Stand-in for Minecraft's Resource (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * One file found in one pack, readable as UTF-8 text. Not the real class.
 */
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.server.packs.PackResources;

/** A resource file and the pack it comes from. */
public class Resource {
    private final PackResources source;
    private final Path file;

    public Resource(PackResources source, Path file) {
        this.source = source;
        this.file = file;
    }

    public BufferedReader openAsReader() throws IOException {
        return Files.newBufferedReader(file, StandardCharsets.UTF_8);
    }

    public String sourcePackId() {
        return source.packId();
    }
}
