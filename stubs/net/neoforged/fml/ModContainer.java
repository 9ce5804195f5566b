/*
 * Stand-in for FML's ModContainer (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * A loaded mod: its id and the extension points it registered. Not the real class.
 */
package net.neoforged.fml;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/** A loaded mod and its registered extension points. */
public class ModContainer {
    private final String modId;
    private final Map<Class<?>, Supplier<?>> extensions = new ConcurrentHashMap<>();

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    public <T extends IExtensionPoint> void registerExtensionPoint(Class<T> point, Supplier<T> extension) {
        extensions.put(point, extension);
    }

    public <T extends IExtensionPoint> Optional<T> getCustomExtension(Class<T> point) {
        Supplier<?> extension = extensions.get(point);
        return extension == null ? Optional.empty() : Optional.ofNullable(point.cast(extension.get()));
    }
}
