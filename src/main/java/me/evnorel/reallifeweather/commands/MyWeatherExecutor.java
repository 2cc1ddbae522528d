/*
 * Handles /myweather for players when no arguments are given. After an optional permission check
 * it looks up the player's cached profile and shows it as one paper item in a hopper view. If no
 * profile exists yet, it sends the error message instead. The view matches the one built by the
 * myweather sub-command of MainExecutor.
 */
package me.evnorel.reallifeweather.commands;

import java.util.Arrays;

import me.evnorel.reallifeweather.RealLifeWeather;
import me.evnorel.reallifeweather.profile.WeatherProfile;

import org.bukkit.Bukkit;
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

public class MyWeatherExecutor implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if(!(sender instanceof Player)){
            sender.sendMessage("Only players can execute commands of Real Life Weather!");
            return false;
        }

        Player player = (Player) sender;
        // Any argument, e.g. '/myweather now', makes this return false so that Bukkit shows the
        // usage text.
        if(args.length != 0)
            return false;

        if(RealLifeWeather.getInstance().isUsePermissions() && !player.hasPermission("RealLifeWeather.myweather")){
            player.sendMessage(RealLifeWeather.getInstance().getPrefixMessage() +
                    RealLifeWeather.getInstance().getNoPermissionMessage());
            return false;
        }

        WeatherProfile profile = RealLifeWeather.getInstance().getProfilesManager().getProfile(player);
        // A missing profile returns true after the error message is sent, so no usage text follows
        // it.
        if(profile == null){
            player.sendMessage(RealLifeWeather.getInstance().getPrefixMessage() +
                    RealLifeWeather.getInstance().getErrorMessage());
            return true;
        }
        Inventory inventory = Bukkit.createInventory(player, InventoryType.HOPPER, "Your weather");

        ItemStack itemStack = new ItemStack(Material.PAPER);
        ItemMeta meta = itemStack.getItemMeta();
        meta.setDisplayName("§bWeather statistics");
        meta.setLore(Arrays.asList("",
                "§7Weather: " + "§6" + (profile.getWeather().equals(WeatherType.CLEAR)?"Clear":"Downfall"),
                "§7Temperature: " + "§6" + profile.getTemperature() + "K",
                "§7Pressure: " + "§6" + profile.getPressure() + "hPa",
                "§7Humidity: " + "§6" + profile.getHumidity() + "%",
                "§7Wind speed: " + "§6" + profile.getWind() + "m/s"));
        itemStack.setItemMeta(meta);

        // Slot 2 is the centre of the five hopper slots; the lore lists weather, temperature,
        // pressure, humidity and wind with the units shown.
        inventory.setItem(2, itemStack);
        player.openInventory(inventory);

        return true;
    }

}
