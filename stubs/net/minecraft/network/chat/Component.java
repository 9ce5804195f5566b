/*
 * Stand-in for Minecraft's Component (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * Literal and translatable text as value records; translations come from the classpath's
 * assets/<ns>/lang/en_us.json. Not the real class.
 */
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A piece of chat/GUI text. */
public interface Component {
    String getString();

    static Component literal(String text) {
        return new Literal(text);
    }

    static Component translatable(String key, Object... args) {
        return new Translatable(key, Collections.unmodifiableList(new ArrayList<>(Arrays.asList(args))));
    }

    /** Fixed text. */
    record Literal(String text) implements Component {
        @Override
        public String getString() {
            return text;
        }
    }

    /** Text looked up by key in the en_us language file of the key's namespace. */
    record Translatable(String key, List<Object> args) implements Component {
        private static final Map<String, Map<String, String>> LANG = new ConcurrentHashMap<>();

        @Override
        public String getString() {
            String[] parts = key.split("\\.");
            if (parts.length < 2) {
                return key;
            }
            // Looks up the language file by the key's second dot-separated segment, caching it per
            // segment, and reads only en_us; the game reads the selected language merged across
            // all loaded packs.
            String template = LANG.computeIfAbsent(parts[1], Translatable::load).get(key);
            if (template == null) {
                return key;
            }
            Object[] values = new Object[args.size()];
            for (int i = 0; i < values.length; i++) {
                Object arg = args.get(i);
                values[i] = arg instanceof Component c ? c.getString() : arg;
            }
            try {
                // Uses String.format, so any Java format specifier works; the game itself handles
                // only %s, %n$s and %%.
                return String.format(template, values);
            } catch (IllegalFormatException e) {
                return template;
            }
        }

        private static Map<String, String> load(String namespace) {
            String name = "assets/" + namespace + "/lang/en_us.json";
            try (InputStream in = Component.class.getClassLoader().getResourceAsStream(name)) {
                if (in == null) {
                    return Map.of();
                }
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    Map<String, String> map = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() { }.getType());
                    return map != null ? Map.copyOf(map) : Map.of();
                }
            } catch (IOException e) {
                throw new UncheckedIOException(name, e);
            }
        }
    }
}
