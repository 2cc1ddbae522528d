// Stand-in for the Bukkit API (see README).
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent {
    private final InventoryView view;
    private boolean cancelled;

    /**
     * Carries no slot or clicker, unlike Bukkit's event.
     */
    public InventoryClickEvent(InventoryView view) {
        this.view = view;
    }

    public InventoryView getView() {
        return view;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
