// Stand-in for the Bukkit API (see README).
package org.bukkit.inventory;

public interface InventoryHolder {
}
