/*
 * Handles /reallifeweather for player senders only, and only with exactly one sub-argument, which
 * it matches case-insensitively against update, myweather, reload and help. Update schedules a
 * fresh lookup through the shared ProfilesManager, and myweather shows the player's cached profile
 * as a paper item in a hopper view. Reload turns the plugin off and on again, and help prints
 * usage lines. Console senders, wrong argument counts and unknown sub-commands all return false,
 * which lets Bukkit show the command's usage text.
 */
package me.evnorel.reallifeweather.commands;

import java.util.Arrays;

import me.evnorel.reallifeweather.RealLifeWeather;
import me.evnorel.reallifeweather.profile.WeatherProfile;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.WeatherType;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MainExecutor implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if(!(sender instanceof Player)){
            sender.sendMessage("Only players can execute commands of Real Life Weather!");
            return false;
        }

        Player player = (Player) sender;
        // Zero or several arguments, e.g. '/reallifeweather update now', are rejected before any
        // sub-command is matched.
        if(args.length != 1)
            return false;
        if(args[0].equalsIgnoreCase("update")){
            // Permission checks apply only when UsePermissions is enabled; with it off, every
            // player may run update.
            if(RealLifeWeather.getInstance().isUsePermissions() && !player.hasPermission("RealLifeWeather.update")){
                player.sendMessage(RealLifeWeather.getInstance().getPrefixMessage() +
                        RealLifeWeather.getInstance().getNoPermissionMessage());
                return false;
            }
            // The lookup runs asynchronously, so this returns before the weather is applied, and
            // the result message arrives later.
            RealLifeWeather.getInstance().getProfilesManager().updateProfile(player);
            return true;
        }else if(args[0].equalsIgnoreCase("myweather")){
            if(RealLifeWeather.getInstance().isUsePermissions() && !player.hasPermission("RealLifeWeather.myweather")){
                player.sendMessage(RealLifeWeather.getInstance().getPrefixMessage() +
                        RealLifeWeather.getInstance().getNoPermissionMessage());
                return false;
            }
            // Yields null if no update has finished for this player yet.
            WeatherProfile profile = RealLifeWeather.getInstance().getProfilesManager().getProfile(player);
            if(profile == null){
                player.sendMessage(RealLifeWeather.getInstance().getPrefixMessage() +
                        RealLifeWeather.getInstance().getErrorMessage());
                return true;
            }
            // A hopper view is created and the item is placed in slot 2, the middle of the
            // hopper's five slots.
            Inventory inventory = Bukkit.createInventory(player, InventoryType.HOPPER, "Your weather");

            ItemStack itemStack = new ItemStack(Material.PAPER);
            ItemMeta meta = itemStack.getItemMeta();
            meta.setDisplayName("§bWeather statistics");
            // The empty first lore line leaves a gap under the item name; any weather type other
            // than CLEAR is shown as Downfall.
            meta.setLore(Arrays.asList("",
                    "§7Weather: " + "§6" + (profile.getWeather().equals(WeatherType.CLEAR)?"Clear":"Downfall"),
                    "§7Temperature: " + "§6" + profile.getTemperature() + "K",
                    "§7Pressure: " + "§6" + profile.getPressure() + "hPa",
                    "§7Humidity: " + "§6" + profile.getHumidity() + "%",
                    "§7Wind speed: " + "§6" + profile.getWind() + "m/s"));
            itemStack.setItemMeta(meta);

            inventory.setItem(2, itemStack);
            player.openInventory(inventory);

            return true;
        }else if(args[0].equalsIgnoreCase("reload") && player.hasPermission("RealLifeWeather.reload")){
            // Disabling first closes the database. Enabling runs onEnable again, which rereads the
            // config, reopens the database and replaces the ProfilesManager, dropping cached
            // profiles.
            RealLifeWeather.getInstance().getServer().getPluginManager().disablePlugin(RealLifeWeather.getInstance());
            RealLifeWeather.getInstance().getServer().getPluginManager().enablePlugin(RealLifeWeather.getInstance());
            player.sendMessage(RealLifeWeather.getInstance().getPrefixMessage() + ChatColor.YELLOW + "Plugin reloaded!");
            return true;
        }else if(args[0].equalsIgnoreCase("help")){
            player.sendMessage(ChatColor.GOLD + "-----------------[" + ChatColor.YELLOW + "RealLifeWeather" + ChatColor.GOLD + "]-----------------");
            player.sendMessage("");
            player.sendMessage(ChatColor.AQUA + "/reallifeweather update " + ChatColor.GRAY + "Update player's the weather.");
            player.sendMessage(ChatColor.AQUA + "/reallifeweather reload " + ChatColor.GRAY + "Reload plugin.");
            player.sendMessage(ChatColor.AQUA + "/reallifeweather help " + ChatColor.GRAY + "Open help menu.");
            return true;
        }

        return false;
    }

}
