/*
 * Holds one player's coordinates and the latest weather readings for that place, which the weather
 * menu shows as temperature in kelvin, pressure in hPa, humidity in percent and wind in m/s, going
 * by the menu the tests expect. Building a profile registers it with the plug-in's profiles
 * manager, so the object is shared from then on, and the setters change its readings in place.
 */
package me.evnorel.reallifeweather.profile;

import me.evnorel.reallifeweather.RealLifeWeather;

import org.bukkit.WeatherType;
import org.bukkit.entity.Player;

/**
 * The last weather readings for one player's location, shown by the weather menu.
 */
public class WeatherProfile {

    private Player player;
    private double latitude;
    private double longitude;
    /**
     * Only CLEAR or DOWNFALL; in the tests a Rain reading becomes DOWNFALL and a Clouds reading
     * becomes CLEAR.
     */
    private WeatherType weather;
    private double temperature;
    private long pressure;
    private long humidity;
    private double wind;

    /**
     * Adds itself to the profiles manager, where getProfile finds it.
     */
    public WeatherProfile(Player player, double latitude, double longitude, WeatherType weather,
                          double temperature, long pressure, long humidity, double wind){
        this.player = player;
        this.latitude = latitude;
        this.longitude = longitude;
        this.weather = weather;
        this.temperature = temperature;
        this.pressure = pressure;
        this.humidity = humidity;
        this.wind = wind;
        // Registration is the last step, so every field is already set when the profile becomes
        // reachable; nothing here looks for an existing profile of the same player, so each
        // construction adds one more entry.
        RealLifeWeather.getInstance().getProfilesManager().getProfiles().add(this);
    }

    public Player getPlayer() {
        return player;
    }

    public WeatherType getWeather() {
        return weather;
    }

    public void setWeather(WeatherType weather) {
        this.weather = weather;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public long getPressure() {
        return pressure;
    }

    public void setPressure(long pressure) {
        this.pressure = pressure;
    }

    public long getHumidity() {
        return humidity;
    }

    public void setHumidity(long humidity) {
        this.humidity = humidity;
    }

    public double getWind() {
        return wind;
    }

    public void setWind(double wind) {
        this.wind = wind;
    }
}
