/*
 * Keeps the chosen host kind and its bridge in static fields, which setActiveHost writes together
 * and activeHost and requestRefresh read. The missing-host notice works in two steps: marking sets
 * a pending flag, and a later notify call posts the chat message only once a player exists. After
 * that, the notice is never sent again.
 */
package dev.selradex.sophisticatedtab.client.host;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * Tracks the single active host and forwards refresh requests to its bridge.
 */
public final class HostManager {
    private static volatile HostKind activeHost = HostKind.NONE;
    /**
     * This can stay null after a kind is set, and then refresh requests are silently dropped.
     */
    private static volatile TabHostBridge activeBridge;

    private static boolean missingHostNoticePending;
    private static boolean missingHostNoticeShown;

    private HostManager() {
    }

    public static void setActiveHost(HostKind kind, TabHostBridge bridge) {
        activeHost = kind == null ? HostKind.NONE : kind;
        activeBridge = bridge;
    }

    public static HostKind activeHost() {
        return activeHost;
    }

    public static void requestRefresh() {
        // The bridge is read into a local once, so a concurrent setActiveHost cannot null it
        // between the check and the call.
        TabHostBridge bridge = activeBridge;
        if (bridge != null) {
            bridge.requestRefresh();
        }
    }

    /**
     * Records that the missing-host notice should be shown. The notice is
     * delivered once a player is present ({@link #notifyMissingHostIfPending}).
     */
    public static void markMissingHostNoticePending() {
        missingHostNoticePending = true;
    }

    public static void notifyMissingHostIfPending() {
        if (!missingHostNoticePending || missingHostNoticeShown) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return;
        }
        // Both flags flip before sending, so any later call returns early, even if the notice is
        // marked pending again.
        missingHostNoticeShown = true;
        missingHostNoticePending = false;
        mc.player.displayClientMessage(
                Component.translatable("message.sophisticatedtab.missing_host"),
                false
        );
    }
}
