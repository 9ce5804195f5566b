/*
 * Stand-in for Minecraft's MultiPackResourceManager (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * A resource manager over a fixed list of packs given lowest priority first. Not the real class.
 */
package net.minecraft.server.packs.resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;

/** A resource manager over several packs; later packs win. */
public class MultiPackResourceManager implements ResourceManager {
    private final List<PackResources> packs;

    public MultiPackResourceManager(List<PackResources> packs) {
        this.packs = List.copyOf(packs);
    }

    @Override
    public Stream<PackResources> listPacks() {
        return packs.stream();
    }

    @Override
    public List<Resource> getResourceStack(ResourceLocation loc) {
        List<Resource> stack = new ArrayList<>();
        for (PackResources pack : packs) {
            pack.find(loc).ifPresent(file -> stack.add(new Resource(pack, file)));
        }
        return stack;
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation loc) {
        for (int i = packs.size() - 1; i >= 0; i--) {
            PackResources pack = packs.get(i);
            Optional<Resource> found = pack.find(loc).map(file -> new Resource(pack, file));
            if (found.isPresent()) {
                return found;
            }
        }
        return Optional.empty();
    }
}
