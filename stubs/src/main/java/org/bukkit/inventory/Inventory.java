// Stand-in for the Bukkit API (see README).
package org.bukkit.inventory;

public interface Inventory {
    void setItem(int index, ItemStack item);

    ItemStack[] getContents();

    String getTitle();
}
