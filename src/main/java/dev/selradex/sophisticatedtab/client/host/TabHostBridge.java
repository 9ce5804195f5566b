/*
 * A single-method contract, so a lambda or method reference can supply the refresh action.
 */
package dev.selradex.sophisticatedtab.client.host;

/**
 * Abstraction over which host (Legendary Tabs or Mod Tabs) owns the visible
 * tab bar; lets callers ask that host to refresh.
 */
@FunctionalInterface
public interface TabHostBridge {
    void requestRefresh();
}
