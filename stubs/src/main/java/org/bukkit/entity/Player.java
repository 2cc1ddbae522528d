// Stand-in for the Bukkit API (see README).
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.UUID;

import org.bukkit.WeatherType;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;

public interface Player extends CommandSender, InventoryHolder {
    InetSocketAddress getAddress();

    UUID getUniqueId();

    void setPlayerWeather(WeatherType type);

    InventoryView openInventory(Inventory inventory);
}
