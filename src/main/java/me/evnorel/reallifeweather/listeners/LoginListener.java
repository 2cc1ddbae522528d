/*
 * Starts a weather profile update for each player who joins, so the location lookup, weather fetch
 * and personal weather are set without any command.
 */
package me.evnorel.reallifeweather.listeners;

import me.evnorel.reallifeweather.RealLifeWeather;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class LoginListener implements Listener {

    @EventHandler
    public void onJoin(PlayerJoinEvent event){
        Player player = event.getPlayer();
        RealLifeWeather.getInstance().getProfilesManager().updateProfile(player);
    }

}
