/*
 * Counts down once per scheduled run, then updates every online player's profile, starts a fresh
 * task with the configured delay and cancels itself.
 */
package me.evnorel.reallifeweather.tasks;

import me.evnorel.reallifeweather.RealLifeWeather;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class UpdateTask extends BukkitRunnable {
    private int countdown;

    public UpdateTask(int countdown) {
        this.countdown = countdown;
    }

    @Override
    public void run() {
        // Only a starting value of at least 1 ever reaches zero.
        countdown--;

        // When the countdown runs out, refresh all online players and start the next cycle
        if(countdown == 0) {
            if(Bukkit.getOnlinePlayers().size() > 0) {
                for(Player player : Bukkit.getOnlinePlayers()) {
                    RealLifeWeather.getInstance().getProfilesManager().updateProfile(player);
                }
            }

            // Runs immediately, then every 20 ticks, so a delay of 5 fires on its fifth run, four
            // periods later.
            new UpdateTask(RealLifeWeather.getInstance().getUpdateDelay()).runTaskTimer(RealLifeWeather.getInstance(), 0L, 20L);

            // Stops this timer so only the new task keeps counting.
            cancel();
        }
    }
}
