/*
 * Rebuilds the GUI theme on each client resource reload. prepare reads every theme.json found at
 * THEME_LOCATION across the pack stack, lowest priority first, and folds each one through a fresh
 * ThemeBuilder seeded with the default theme's sprites, colors and shadow flags. apply then
 * installs the result as GuiTheme's current theme. A layer counts only if its packs_enabled and
 * mods_loaded conditions pass. Within a layer, sprite entries replace or remove tokens, parsable
 * colors override, and shadow flags overwrite. buildFromLayers runs the same merge on JSON that is
 * already parsed, with no resource manager.
 */
package dev.selradex.sophisticatedtab.client.gui.theme;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the active {@link GuiTheme} from client reload resources: every
 * {@code assets/sophisticatedtab/gui/theme.json} layer in resource-pack stack
 * order, merged over a fresh copy of {@link GuiTheme#defaultTheme()}. A layer
 * that fails to parse is skipped with a logged error; the merge and parsing
 * are pure static helpers.
 */
public final class GuiThemeLoader extends SimplePreparableReloadListener<GuiTheme> {

    private static final Logger LOG = LoggerFactory.getLogger("sophisticatedtab/theme");

    public static final ResourceLocation THEME_LOCATION =
            ResourceLocation.fromNamespaceAndPath("sophisticatedtab", "gui/theme.json");

    @Override
    protected GuiTheme prepare(ResourceManager manager, ProfilerFiller profiler) {
        // Collects the id of every pack the manager lists; packs_enabled conditions are tested
        // only against this set.
        Set<String> enabledPacks = manager.listPacks()
                .map(PackResources::packId)
                .collect(Collectors.toSet());
        // Every pack that ships the file contributes an entry, not only the highest-priority one.
        List<Resource> stack = manager.getResourceStack(THEME_LOCATION);

        ThemeBuilder builder = new ThemeBuilder();
        // Priority order from the resource manager is low-to-high, so later
        // layers override earlier ones.
        for (Resource resource : stack) {
            try (Reader reader = resource.openAsReader()) {
                // getAsJsonObject throws when the file's root is not a JSON object, which skips
                // this layer.
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                // Mod conditions are answered by the loaded mod list at reload time.
                builder.applyLayer(root, enabledPacks, modId -> ModList.get().isLoaded(modId));
            } catch (Exception ex) {
                // applyLayer commits a layer only after all of it has parsed, so none of this
                // layer stays in effect.
                LOG.error("Skipping malformed Sophisticated Tab theme layer from pack '{}': {}",
                        resource.sourcePackId(), ex.toString());
            }
        }
        // Built even when no layer applied, which yields a copy of the default theme.
        return builder.build();
    }

    @Override
    protected void apply(GuiTheme theme, ResourceManager manager, ProfilerFiller profiler) {
        // Replaces the shared theme that GuiTheme.get returns.
        GuiTheme.set(theme);
    }

    /**
     * Pure merge over already-parsed layers (low priority first).
     */
    static GuiTheme buildFromLayers(List<JsonObject> layers, Set<String> enabledPacks,
                                    Predicate<String> modLoaded) {
        // Uses the same path as prepare but catches nothing, so a malformed layer throws to the
        // caller.
        ThemeBuilder builder = new ThemeBuilder();
        for (JsonObject layer : layers) {
            builder.applyLayer(layer, enabledPacks, modLoaded);
        }
        return builder.build();
    }

    /** A layer participates only when all of its stated conditions pass. */
    static boolean conditionsPass(JsonObject root, Set<String> enabledPacks,
                                  Predicate<String> modLoaded) {
        // A layer without a conditions object always applies.
        if (!root.has("conditions")) {
            return true;
        }
        // Every entry of both lists must pass, and an empty array passes. Other keys inside
        // conditions are ignored.
        JsonObject conditions = root.getAsJsonObject("conditions");
        if (conditions.has("packs_enabled")) {
            for (JsonElement pack : conditions.getAsJsonArray("packs_enabled")) {
                // Pack ids are matched with and without a ".zip" suffix.
                if (!matchesEnabledPack(pack.getAsString(), enabledPacks)) {
                    return false;
                }
            }
        }
        if (conditions.has("mods_loaded")) {
            for (JsonElement mod : conditions.getAsJsonArray("mods_loaded")) {
                if (!modLoaded.test(mod.getAsString())) {
                    return false;
                }
            }
        }
        return true;
    }

    static boolean matchesEnabledPack(String requiredId, Set<String> enabledPacks) {
        // Requiring "foo.zip" matches an enabled "foo", and requiring "foo" matches an enabled
        // "foo.zip".
        if (enabledPacks.contains(requiredId)) {
            return true;
        }
        if (requiredId.endsWith(".zip")) {
            return enabledPacks.contains(requiredId.substring(0, requiredId.length() - 4));
        }
        return enabledPacks.contains(requiredId + ".zip");
    }

    /** Parses one sprite entry into a {@link GuiTheme.Sprite}, or throws with a reason. */
    static GuiTheme.Sprite parseSprite(JsonObject json, ResourceLocation layerTexture, int[] layerSize) {
        // remove: true overrides every other field in the entry.
        if (json.has("remove") && json.get("remove").getAsBoolean()) {
            return null; // caller treats null as "delete the token"
        }
        // tryParse yields null on an invalid id, which is rejected just below instead of falling
        // back to the layer texture.
        ResourceLocation texture = json.has("texture")
                ? ResourceLocation.tryParse(json.get("texture").getAsString())
                : layerTexture;
        if (texture == null) {
            throw new IllegalArgumentException("sprite has no valid texture and its layer sets none");
        }
        // A sprite with its own texture defaults to a 256x256 atlas; otherwise
        // it inherits the layer's size.
        int[] size = json.has("texture_size")
                ? readSize(json, 256, 256)
                : (json.has("texture") ? new int[]{256, 256} : layerSize);
        // The uv array holds u, v, width and height in that order. A missing or short array
        // throws, which drops the layer in prepare.
        JsonArray uv = json.getAsJsonArray("uv");
        int u = uv.get(0).getAsInt(), v = uv.get(1).getAsInt();
        int w = uv.get(2).getAsInt(), h = uv.get(3).getAsInt();

        int l = 0, t = 0, r = 0, b = 0;
        // border is either one number for all sides or four numbers in left, top, right, bottom
        // order, the same order as Sprite's fields.
        if (json.has("border")) {
            JsonElement border = json.get("border");
            if (border.isJsonArray()) {
                JsonArray arr = border.getAsJsonArray();
                l = arr.get(0).getAsInt();
                t = arr.get(1).getAsInt();
                r = arr.get(2).getAsInt();
                b = arr.get(3).getAsInt();
            } else {
                l = t = r = b = border.getAsInt();
            }
        }
        // Insets may not exceed the rect: with uv width 32, a uniform border of 16 passes (total
        // 32) but 17 (total 34) throws. u and v are not checked against the texture size.
        if (w <= 0 || h <= 0 || l < 0 || t < 0 || r < 0 || b < 0 || l + r > w || t + b > h) {
            throw new IllegalArgumentException("invalid uv/border for sprite on " + texture);
        }
        // Tiling is off unless the entry sets it to true.
        boolean tile = json.has("tile") && json.get("tile").getAsBoolean();
        return new GuiTheme.Sprite(texture, size[0], size[1], u, v, w, h, l, t, r, b, tile);
    }

    private static int[] readSize(JsonObject json, int defW, int defH) {
        if (!json.has("texture_size")) {
            return new int[]{defW, defH};
        }
        // Reached only when texture_size exists; its two elements are width then height.
        JsonArray arr = json.getAsJsonArray("texture_size");
        return new int[]{arr.get(0).getAsInt(), arr.get(1).getAsInt()};
    }

    /** {@code #RRGGBB}, {@code #AARRGGBB}, or {@code 0x}-prefixed variants → ARGB. */
    static Integer parseColor(String raw) {
        if (raw == null) {
            return null;
        }
        // Case and surrounding spaces are ignored, and one # or 0x prefix is dropped, so "
        // 0XFF8800 " parses.
        String s = raw.trim().toLowerCase(Locale.ROOT);
        if (s.startsWith("#")) {
            s = s.substring(1);
        } else if (s.startsWith("0x")) {
            s = s.substring(2);
        }
        // The parsers below would take a leading sign, which is no hex digit.
        if (!s.matches("[0-9a-f]+")) {
            return null;
        }
        try {
            if (s.length() == 6) {
                // Six digits get full alpha, so ff8800 becomes 0xFFFF8800.
                return 0xFF000000 | Integer.parseInt(s, 16);
            } else if (s.length() == 8) {
                // Eight digits go through Long because values of 80000000 and above overflow
                // Integer.parseInt. The cast keeps the low 32 bits, so 80ff0000 becomes the
                // negative int 0x80FF0000.
                return (int) Long.parseLong(s, 16);
            }
        } catch (NumberFormatException ignored) {
            // fall through to the null return below
        }
        // Any other length, or non-hex digits, returns null, and applyLayer skips null colors.
        return null;
    }

    /** Mutable accumulator layered over a copy of the built-in defaults. */
    private static final class ThemeBuilder {
        /**
         * Each builder starts from fresh mutable copies, so every reload restarts from the
         * defaults rather than from the previous reload's result.
         */
        private Map<String, GuiTheme.Sprite> sprites = new LinkedHashMap<>(GuiTheme.defaultTheme().sprites());
        private Map<String, Integer> colors = new LinkedHashMap<>(GuiTheme.defaultTheme().colors());
        private boolean titleShadow = GuiTheme.defaultTheme().titleShadow();
        private boolean rowTextShadow = GuiTheme.defaultTheme().rowTextShadow();

        void applyLayer(JsonObject root, Set<String> enabledPacks, Predicate<String> modLoaded) {
            if (!conditionsPass(root, enabledPacks, modLoaded)) {
                return; // an inactive layer is ignored whole-cloth
            }
            // An invalid layer texture becomes null, so sprites that lack their own texture fail
            // in parseSprite.
            ResourceLocation layerTexture = root.has("texture")
                    ? ResourceLocation.tryParse(root.get("texture").getAsString()) : null;
            // The layer size defaults to 256x256 and applies only to sprites that use the layer
            // texture.
            int[] layerSize = readSize(root, 256, 256);
            // The layer is merged into copies, which replace the builder's state only once every
            // entry has parsed.
            Map<String, GuiTheme.Sprite> layerSprites = new LinkedHashMap<>(sprites);
            Map<String, Integer> layerColors = new LinkedHashMap<>(colors);
            boolean layerTitleShadow = titleShadow;
            boolean layerRowTextShadow = rowTextShadow;

            if (root.has("sprites")) {
                for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("sprites").entrySet()) {
                    // A non-object entry throws here. Any key is stored, whether or not a screen
                    // ever asks for it.
                    GuiTheme.Sprite sprite = parseSprite(e.getValue().getAsJsonObject(), layerTexture, layerSize);
                    if (sprite != null) {
                        layerSprites.put(e.getKey(), sprite);
                    } else {
                        // Removing a default token lets sprite() fall back through its alias, or
                        // return null so that draw returns false.
                        layerSprites.remove(e.getKey());
                    }
                }
            }
            if (root.has("colors")) {
                for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("colors").entrySet()) {
                    // An unparsable color is skipped silently and the previous value stays. A
                    // non-string value throws and drops the layer.
                    Integer color = parseColor(e.getValue().getAsString());
                    if (color != null) {
                        layerColors.put(e.getKey(), color);
                    }
                }
            }
            // When a flag is absent, the value set by an earlier layer or by the default stays.
            if (root.has("title_shadow")) {
                layerTitleShadow = root.get("title_shadow").getAsBoolean();
            }
            if (root.has("row_text_shadow")) {
                layerRowTextShadow = root.get("row_text_shadow").getAsBoolean();
            }
            sprites = layerSprites;
            colors = layerColors;
            titleShadow = layerTitleShadow;
            rowTextShadow = layerRowTextShadow;
        }

        GuiTheme build() {
            return new GuiTheme(sprites, colors, titleShadow, rowTextShadow);
        }
    }
}
