/*
 * Identifies which tab host owns the tab UI, with NONE meaning neither.
 */
package dev.selradex.sophisticatedtab.client.host;

public enum HostKind {
    LEGENDARY_TABS,
    MOD_TABS,
    NONE
}
