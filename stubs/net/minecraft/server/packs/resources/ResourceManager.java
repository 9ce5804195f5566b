/*
 * Stand-in for Minecraft's ResourceManager (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * Finds resources across the loaded packs, lowest priority first. Not the real class.
 */
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;

/** Access to resources across an ordered list of packs. */
public interface ResourceManager {
    Stream<PackResources> listPacks();

    /** Every pack's copy of the resource, lowest priority first. */
    List<Resource> getResourceStack(ResourceLocation loc);

    /** The copy from the highest-priority pack having it. */
    Optional<Resource> getResource(ResourceLocation loc);
}
