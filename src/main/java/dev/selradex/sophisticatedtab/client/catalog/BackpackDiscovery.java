/*
 * Lists the backpacks a player carries and turns them into catalog entries. scan collects one
 * observation per backpack stack from the inventory walker and gives each a target, UUIDs, an item
 * signature and a display payload. It then merges aliases through the deduplicator and turns each
 * merged group's primary into an entry. Entries whose preferred UUID occurs more than once are
 * marked ambiguous, which empties their uuid(), and the colliding UUIDs are returned with them.
 * resolveTarget and findByIdentity run a full scan on every call.
 */
package dev.selradex.sophisticatedtab.client.catalog;

import dev.selradex.sophisticatedtab.client.backpack.BackpackInventoryAccess;
import dev.selradex.sophisticatedtab.client.backpack.LinkedStorageAccess;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.IBackpackWrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side enumerator for carried Sophisticated Backpacks.
 */
public final class BackpackDiscovery {

    private static final Logger LOG = LoggerFactory.getLogger("sophisticatedtab/discovery");

    private BackpackDiscovery() {
    }

    public record Result(List<BackpackEntry> entries, Set<UUID> duplicateUuids) {
        public static final Result EMPTY = new Result(List.of(), Set.of());
    }

    /**
     * Display data passed through deduplication untouched and read only from each group's primary.
     */
    private record ObservedPayload(
            ItemStack icon,
            Component displayName,
            StorageLayout layout,
            int visualHash) {
    }

    public static Result scan(Player player) {
        if (player == null) {
            return Result.EMPTY;
        }
        List<BackpackAliasDeduplicator.Observation<ObservedPayload>> observations = new ArrayList<>();
        // observe drops non-backpack and unreadable stacks. The callback returns false for every
        // stack visited.
        BackpackInventoryAccess.runOnBackpacks(player, (stack, handlerName, identifier, slot) -> {
            observe(stack, handlerName, identifier, slot).ifPresent(observations::add);
            return false;
        });

        boolean bridgeActive = isCuriosAccessoriesBridgeActive();
        List<BackpackAliasDeduplicator.Deduplicated<ObservedPayload>> deduplicated =
                BackpackAliasDeduplicator.deduplicate(observations, bridgeActive);

        // The log arguments, including the stream mappings, are built only when debug is enabled
        // and the observation count actually shrank.
        if (LOG.isDebugEnabled() && observations.size() != deduplicated.size()) {
            LOG.debug("Deduplicated {} backpack observations into {} physical entries "
                            + "(bridgeActive={}): raw={}, merged={}",
                    observations.size(), deduplicated.size(), bridgeActive,
                    observations.stream().map(o -> o.target().toString()).toList(),
                    deduplicated.stream()
                            .map(d -> d.primary().target() + " aliases=" + d.aliasedTargets())
                            .toList());
        }

        List<BackpackEntry> raw = new ArrayList<>(deduplicated.size());
        for (BackpackAliasDeduplicator.Deduplicated<ObservedPayload> d : deduplicated) {
            BackpackAliasDeduplicator.Observation<ObservedPayload> primary = d.primary();
            ObservedPayload payload = primary.payload();
            // Every entry starts with ambiguous false. Collisions are applied below, once all
            // entries exist.
            raw.add(new BackpackEntry(
                    primary.target(),
                    d.aliasedTargets(),
                    primary.contentsUuid(),
                    primary.endpointUuid(),
                    false,
                    payload.icon(),
                    payload.displayName(),
                    d.discoveryIndex(),
                    payload.layout(),
                    primary.itemSignature(),
                    payload.visualHash()));
        }

        // Example: two separate backpacks reporting the same contents UUID U give duplicates {U}.
        // Both entries are replaced by ambiguous copies, so neither can be found by U, and U is
        // reported in the result.
        Set<UUID> duplicates = findDuplicatePreferenceIds(raw);
        if (duplicates.isEmpty()) {
            return new Result(List.copyOf(raw), Set.of());
        }
        List<BackpackEntry> marked = new ArrayList<>(raw.size());
        for (BackpackEntry entry : raw) {
            boolean collides = entry.uuid().map(duplicates::contains).orElse(false);
            marked.add(collides ? entry.markAmbiguous() : entry);
        }
        return new Result(List.copyOf(marked), Set.copyOf(duplicates));
    }

    /**
     * A UUID goes into duplicates the second time it is seen, and the LinkedHashSet keeps the
     * order of first collision. Entries without a preferred UUID are ignored.
     */
    private static Set<UUID> findDuplicatePreferenceIds(List<BackpackEntry> entries) {
        Set<UUID> seen = new HashSet<>();
        Set<UUID> duplicates = new LinkedHashSet<>();
        for (BackpackEntry entry : entries) {
            entry.uuid().ifPresent(id -> {
                if (!seen.add(id)) {
                    duplicates.add(id);
                }
            });
        }
        return duplicates;
    }

    private static Optional<BackpackAliasDeduplicator.Observation<ObservedPayload>> observe(
            ItemStack stack, String handlerName, String identifier, int slot) {
        if (stack == null || stack.isEmpty()) {
            return Optional.empty();
        }
        if (!(stack.getItem() instanceof BackpackItem backpackItem)) {
            return Optional.empty();
        }
        IBackpackWrapper wrapper = BackpackWrapper.fromStack(stack);
        if (wrapper == null) {
            return Optional.empty();
        }
        // The copy serves as the icon, so the payload is unaffected by later changes to the
        // original stack, which itself stays as the identity token.
        ItemStack icon = stack.copy();
        Optional<UUID> contentsUuid;
        StorageLayout layout;
        // If reading the wrapper fails, the backpack is still observed, with no contents UUID and
        // a NONE layout.
        try {
            contentsUuid = wrapper.getContentsUuid();
            // Derive storage slots from the item's slot count rather than the inventory handler.
            int baseSlots = backpackItem.getNumberOfSlots();
            int columnsTaken = wrapper.getColumnsTaken();
            // Example: baseSlots 54 gives 9 columns and 6 rows, and with columnsTaken 1 the
            // storage slots are 54 - 6 = 48. baseSlots 120 gives 12 columns and (120 + 11) / 12 =
            // 10 rows. Rows round up, and a negative slot total is clamped to zero.
            int cols = baseSlots <= StorageLayoutMath.NARROW_LAYOUT_SLOT_LIMIT
                    ? StorageLayoutMath.NARROW_COLUMNS : StorageLayoutMath.WIDE_COLUMNS;
            int rows = baseSlots > 0 ? ((baseSlots + cols - 1) / cols) : 0;
            int totalSlots = Math.max(0, baseSlots - rows * columnsTaken);
            // A zero or negative item slot count gives StorageLayout.NONE.
            layout = rows > 0
                    ? new StorageLayout(rows, totalSlots, columnsTaken)
                    : StorageLayout.NONE;
        } catch (RuntimeException malformed) {
            contentsUuid = Optional.empty();
            layout = StorageLayout.NONE;
        }
        Optional<UUID> endpointUuid = LinkedStorageAccess.readEndpointUuid(stack);
        // Both hashes cover the item, hover name and component hash. Only visualHash adds the
        // endpoint UUID, so itemSignature is the same for stacks that differ only in their link.
        int componentsHash = Objects.hashCode(stack.getComponents());
        int itemSignature = Objects.hash(stack.getItem(), icon.getHoverName(), componentsHash);
        int visualHash = Objects.hash(stack.getItem(), icon.getHoverName(), componentsHash, endpointUuid.orElse(null));
        // The stack instance serves as the identity token for deduplication.
        return Optional.of(new BackpackAliasDeduplicator.Observation<>(
                stack,
                new BackpackTarget(handlerName, identifier, slot),
                contentsUuid,
                endpointUuid,
                itemSignature,
                new ObservedPayload(icon, icon.getHoverName(), layout, visualHash)));
    }

    /**
     * True when either of two mod ids is loaded. Any Throwable, including ModList being
     * unavailable, counts as inactive.
     */
    private static boolean isCuriosAccessoriesBridgeActive() {
        try {
            ModList mods = ModList.get();
            return mods.isLoaded("accessories_compat_layer") || mods.isLoaded("cclayer");
        } catch (Throwable mockedOrUnavailable) {
            return false;
        }
    }

    /**
     * Matches on primary or alias targets and returns the first entry in discovery order.
     */
    public static Optional<BackpackEntry> resolveTarget(
            Player player, BackpackTarget target) {
        if (player == null || target == null) {
            return Optional.empty();
        }
        for (BackpackEntry entry : scan(player).entries()) {
            if (entry.matchesTarget(target)) {
                return Optional.of(entry);
            }
        }
        return Optional.empty();
    }

    /**
     * Compares against the preferred UUID, so ambiguous entries are never returned, and a linked
     * entry is found by its endpoint UUID rather than its contents UUID.
     */
    public static Optional<BackpackEntry> findByIdentity(Player player, UUID id) {
        if (player == null || id == null) {
            return Optional.empty();
        }
        for (BackpackEntry entry : scan(player).entries()) {
            if (entry.uuid().filter(id::equals).isPresent()) {
                return Optional.of(entry);
            }
        }
        return Optional.empty();
    }
}
