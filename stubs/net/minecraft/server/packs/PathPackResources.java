/*
 * Stand-in for Minecraft's PathPackResources (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * A resource pack read from a folder that holds assets/<ns>/<path>. Not the real class.
 */
package net.minecraft.server.packs;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

/** A resource pack backed by a folder. */
public class PathPackResources implements PackResources {
    private final String packId;
    private final Path root;

    public PathPackResources(String packId, Path root) {
        this.packId = packId;
        this.root = root;
    }

    @Override
    public String packId() {
        return packId;
    }

    @Override
    public Optional<Path> find(ResourceLocation loc) {
        Path assets = root.resolve("assets").normalize();
        Path file = assets.resolve(loc.getNamespace()).resolve(loc.getPath()).normalize();
        return file.startsWith(assets) && Files.isRegularFile(file) ? Optional.of(file) : Optional.empty();
    }
}
