/*
 * Bukkit plugin entry point. On enable it publishes itself as a static singleton, reads settings
 * and chat messages from the config, and opens the SQLite location store. It then registers the
 * join and interact listeners and the two command executors, and can start a repeating update
 * task. Other classes reach settings, the database and the shared ProfilesManager through
 * getInstance(), so each getter here returns state built in onEnable and has a value only after
 * onEnable has run.
 */
package me.evnorel.reallifeweather;

import java.io.File;
import java.util.List;

import me.evnorel.reallifeweather.commands.MainExecutor;
import me.evnorel.reallifeweather.commands.MyWeatherExecutor;
import me.evnorel.reallifeweather.listeners.InteractListener;
import me.evnorel.reallifeweather.listeners.LoginListener;
import me.evnorel.reallifeweather.profile.ProfilesManager;
import me.evnorel.reallifeweather.sqllite.SQLLite;
import me.evnorel.reallifeweather.tasks.UpdateTask;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public class RealLifeWeather extends JavaPlugin {

    /**
     * Set first in onEnable so that listeners, executors and the timer task created later can
     * already resolve the plugin through getInstance().
     */
    private static RealLifeWeather instance;

    private SQLLite sqlLite;
    private String weatherMapKey;
    private List<String> blockedIps;
    private String prefixMessage;
    private String updateMessage;
    private String errorMessage;
    private String ipBlockedMessage;

    private String noPermissionMessage;
    private boolean autoUpdateWeather;
    /**
     * Epoch millis before which ProfilesManager skips its stale-location sweep; starting at 0
     * makes the first profile update after startup run the sweep.
     */
    private long nextClean = 0;
    private int updateDelay;
    private ProfilesManager profilesManager;
    private boolean usePermissions;

    @Override
    public void onEnable(){
        instance = this;

        // Created anew on every enable, so a disable/enable cycle such as the reload command
        // starts with no cached weather profiles.
        profilesManager = new ProfilesManager();

        //region Load Config
        saveDefaultConfig();
        weatherMapKey = getConfig().getString("RealLifeWeather.Settings.ApiKey");
        blockedIps = getConfig().getStringList("RealLifeWeather.Settings.BlockedIps");
        // Messages have their '&' colour codes translated once here, so callers only prepend the
        // prefix and send them as they are.
        prefixMessage = ChatColor.translateAlternateColorCodes('&',
                getConfig().getString("RealLifeWeather.Messages.Prefix"));
        updateMessage = ChatColor.translateAlternateColorCodes('&',
                getConfig().getString("RealLifeWeather.Messages.Update"));
        errorMessage = ChatColor.translateAlternateColorCodes('&',
                getConfig().getString("RealLifeWeather.Messages.Error"));
        ipBlockedMessage = ChatColor.translateAlternateColorCodes('&',
                getConfig().getString("RealLifeWeather.Messages.IpBlocked"));

        noPermissionMessage = ChatColor.translateAlternateColorCodes('&',
                getConfig().getString("RealLifeWeather.Messages.NoPermission"));
        autoUpdateWeather = getConfig().getBoolean("RealLifeWeather.Settings.AutoUpdateWeather");
        // The delay is clamped to at least 900: a configured 600 becomes 900, while 1200 stays
        // 1200.
        updateDelay = getConfig().getInt("RealLifeWeather.Settings.UpdateDelay")>=900?
                getConfig().getInt("RealLifeWeather.Settings.UpdateDelay"):900;
        usePermissions = getConfig().getBoolean("RealLifeWeather.Settings.UsePermissions");
        //endregion

        //region Setup SQLLite
        sqlLite= new SQLLite(new File(getDataFolder() + File.separator + "locations.db"));
        //endregion

        //region Register listeners
        getServer().getPluginManager().registerEvents(new LoginListener(), this);
        getServer().getPluginManager().registerEvents(new InteractListener(), this);
        //endregion

        //region Set CommandExecutors
        getCommand("reallifeweather").setExecutor(new MainExecutor());
        getCommand("myweather").setExecutor(new MyWeatherExecutor());
        //endregion

        if(autoUpdateWeather){
            // The task is scheduled with no initial delay and a period of 20 server ticks; the
            // clamped delay is passed to the task and is not the scheduler period.
            new UpdateTask(updateDelay).runTaskTimer(instance, 0, 20);
        }
    }

    @Override
    public void onDisable(){
        // Closes the database opened in onEnable; the reload command reopens it by running
        // onEnable again.
        this.sqlLite.close();
    }

    public static RealLifeWeather getInstance(){
        return instance;
    }

    public SQLLite getSQLLite() {
        return sqlLite;
    }

    public String getWeatherMapKey() {
        return weatherMapKey;
    }

    /**
     * ProfilesManager matches these entries against a player's textual host address by exact
     * string equality.
     */
    public List<String> getBlockedIps() {
        return blockedIps;
    }

    public String getPrefixMessage() {
        return prefixMessage;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getIpBlockedMessage() {
        return ipBlockedMessage;
    }

    public String getNoPermissionMessage() {
        return noPermissionMessage;
    }

    public long getNextClean() {
        return nextClean;
    }

    /**
     * ProfilesManager writes this after each sweep to push the next sweep one hour ahead.
     */
    public void setNextClean(long nextClean) {
        this.nextClean = nextClean;
    }

    public int getUpdateDelay() {
        return updateDelay;
    }

    public boolean isUsePermissions() {
        return usePermissions;
    }

    public ProfilesManager getProfilesManager() {
        return profilesManager;
    }
}
