/*
 * Keeps one cached catalog snapshot for the client. snapshot returns the cached value while the
 * epoch counter, the preference revision and the player UUID are unchanged. Otherwise it scans the
 * player's carried backpacks, splits them into visible and hidden lists by the current
 * preferences, indexes them by UUID and stores the result under a new generation number. nextEpoch
 * and invalidate are the two ways to force the next call to rebuild, and the other methods read
 * from the snapshot or from the backpack screen now open.
 */
package dev.selradex.sophisticatedtab.client.catalog;

import dev.selradex.sophisticatedtab.client.backpack.BackpackContextAccess;
import dev.selradex.sophisticatedtab.client.prefs.BackpackTabPreferences;
import dev.selradex.sophisticatedtab.client.prefs.PreferenceProfile;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.IBackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.client.gui.BackpackScreen;
import net.p3pp3rf1y.sophisticatedbackpacks.common.gui.BackpackContainer;
import net.p3pp3rf1y.sophisticatedbackpacks.common.gui.BackpackContext;

/**
 * Client-side epoch-cached catalog facade.
 */
public final class BackpackCatalogService {

    /**
     * Raised only by nextEpoch, and any change makes the next snapshot call rescan.
     */
    private static long epoch = 0L;
    /**
     * Incremented once per rebuild and stored in the snapshot. EMPTY carries 0 and the first
     * rebuild carries 1.
     */
    private static long generation = 0L;
    /**
     * epoch starts at 0 and only increases here, so this -1 sentinel forces a miss until the first
     * rebuild.
     */
    private static long cachedEpoch = -1L;
    private static long cachedRevision = -1L;
    private static UUID cachedPlayer = null;
    private static BackpackCatalogSnapshot cachedSnapshot = BackpackCatalogSnapshot.EMPTY;

    private BackpackCatalogService() {
    }

    public static void nextEpoch() {
        epoch++;
    }

    /**
     * Resets the cache key fields to sentinels, so the next snapshot rescans even when epoch,
     * revision and player are unchanged. The epoch counter itself is left as it is.
     */
    public static void invalidate() {
        cachedEpoch = -1L;
        cachedRevision = -1L;
        cachedPlayer = null;
        cachedSnapshot = BackpackCatalogSnapshot.EMPTY;
    }

    public static BackpackCatalogSnapshot snapshot(Player player) {
        if (player == null) {
            return BackpackCatalogSnapshot.EMPTY;
        }
        UUID playerId = player.getUUID();
        long revision = BackpackTabPreferences.revision();
        // All three parts must match. A different player or a preference change triggers a rebuild
        // just as a new epoch does.
        if (epoch == cachedEpoch && revision == cachedRevision && playerId.equals(cachedPlayer)) {
            return cachedSnapshot;
        }

        BackpackDiscovery.Result scan = BackpackDiscovery.scan(player);
        PreferenceProfile prefs = BackpackTabPreferences.current();
        List<BackpackEntry> visible = CatalogOrdering.project(scan.entries(), prefs);
        List<BackpackEntry> hidden = CatalogOrdering.hiddenOf(scan.entries(), prefs);

        // The same scan entries feed discovered, the visible/hidden split and the UUID index, so
        // every part of one snapshot comes from one scan. The cache key fields are written only
        // after the snapshot is built.
        cachedSnapshot = new BackpackCatalogSnapshot(
                ++generation,
                revision,
                scan.entries(),
                visible,
                hidden,
                BackpackCatalogSnapshot.indexBy(scan.entries()),
                scan.duplicateUuids());
        cachedEpoch = epoch;
        cachedRevision = revision;
        cachedPlayer = playerId;
        return cachedSnapshot;
    }

    public static List<BackpackEntry> visible(Player player) {
        return snapshot(player).visible();
    }

    public static List<BackpackEntry> allCarried(Player player) {
        return snapshot(player).discovered();
    }

    public static List<UUID> identifiedVisible(Player player) {
        return snapshot(player).identifiedVisibleIds();
    }

    /**
     * Folds in the visible count, then each entry's UUID hash (0 when unidentified), target hash
     * and visual hash, then the settings-tab flag, multiplying by 31 at each step. Entry order
     * therefore changes the result. Example: with no visible entries the result is 0 when the
     * settings tab is shown and 1 when it is hidden. It goes through visible(), so it may trigger
     * a rescan.
     */
    public static int stripSignature(Player player) {
        List<BackpackEntry> visible = visible(player);
        int hash = visible.size();
        for (BackpackEntry e : visible) {
            hash = hash * 31 + e.uuid().map(UUID::hashCode).orElse(0);
            hash = hash * 31 + e.target().hashCode();
            hash = hash * 31 + e.visualHash();
        }
        hash = hash * 31 + (BackpackTabPreferences.isSettingsTabHidden() ? 1 : 0);
        return hash;
    }

    /**
     * True only for a backpack screen opened from a top-level carried item. When the context gives
     * an item target, the entry matches on its primary or alias targets. Otherwise the open
     * wrapper's contents UUID is compared with the entry's preferred UUID.
     */
    public static boolean isEntryActive(BackpackEntry entry, Screen currentScreen, Player player) {
        if (entry == null || player == null) {
            return false;
        }
        if (!(currentScreen instanceof BackpackScreen backpackScreen)) {
            return false;
        }
        AbstractContainerMenu menu = backpackScreen.getMenu();
        if (!(menu instanceof BackpackContainer container)) {
            return false;
        }
        BackpackContext context = container.getBackpackContext();
        if (!BackpackContextAccess.isTopLevelCarriedItemContext(context)) {
            return false;
        }
        Optional<BackpackTarget> openTarget = BackpackContextAccess.itemTarget(context);
        if (openTarget.isPresent()) {
            return entry.matchesTarget(openTarget.get());
        }

        // Without an item target, fall back to matching the contents UUID.
        IBackpackWrapper openWrapper = context.getBackpackWrapper(player);
        if (openWrapper == null) {
            return false;
        }
        Optional<UUID> openUuid = openWrapper.getContentsUuid();
        if (openUuid.isEmpty()) {
            return false;
        }
        // A linked entry's preferred UUID is its endpoint UUID, not a contents UUID, so it is left
        // out of the contents fallback. Ambiguous entries also never match here because their
        // uuid() is empty.
        if (entry.isLinkedEndpoint()) {
            return false;
        }
        return entry.uuid().map(id -> id.equals(openUuid.get())).orElse(false);
    }

    /**
     * Reads rows, slot count and columns taken from the live wrapper of the open backpack, not
     * from a cached entry layout. Any runtime exception while reading gives empty.
     */
    public static Optional<StorageLayout> openBackpackLayout(Screen currentScreen, Player player) {
        if (player == null) {
            return Optional.empty();
        }
        if (!(currentScreen instanceof BackpackScreen backpackScreen)) {
            return Optional.empty();
        }
        AbstractContainerMenu menu = backpackScreen.getMenu();
        if (!(menu instanceof BackpackContainer container)) {
            return Optional.empty();
        }
        BackpackContext context = container.getBackpackContext();
        if (context == null) {
            return Optional.empty();
        }
        try {
            IBackpackWrapper wrapper = context.getBackpackWrapper(player);
            if (wrapper == null) {
                return Optional.empty();
            }
            return Optional.of(new StorageLayout(
                    wrapper.getNumberOfSlotRows(),
                    wrapper.getInventoryHandler().getSlots(),
                    wrapper.getColumnsTaken()));
        } catch (RuntimeException safetyNet) {
            return Optional.empty();
        }
    }
}
