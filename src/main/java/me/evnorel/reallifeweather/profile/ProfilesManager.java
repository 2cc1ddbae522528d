/*
 * Keeps the in-memory list of weather profiles and refreshes a player's profile from real-world
 * data. updateProfile rejects blocked IPs on the calling thread. It then runs an asynchronous task
 * that prunes stale rows from the SQLite locations table at most once an hour and resolves the
 * player's IP to coordinates, geolocating and storing the IP first if it is unknown. The task
 * fetches current weather for those coordinates, stores it in the profile and sets the player's
 * personal weather, and getProfile is how commands read the result. Any failure in the task ends
 * with the error message instead of the update message.
 */
package me.evnorel.reallifeweather.profile;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.evnorel.reallifeweather.RealLifeWeather;
import me.evnorel.reallifeweather.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.WeatherType;
import org.bukkit.entity.Player;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class ProfilesManager {

    /**
     * Searched linearly by player UUID; getProfiles returns this same list object.
     */
    private List<WeatherProfile> profiles = new ArrayList<>();


    /**
     * Returns at once; the player sees the result only later, as a chat message and a weather
     * change sent from the scheduled task.
     */
    public void updateProfile(Player player){
        for(String ip : RealLifeWeather.getInstance().getBlockedIps()){
            if(player.getAddress().getAddress().getHostAddress().equals(ip)){
                player.sendMessage(RealLifeWeather.getInstance().getPrefixMessage() +
                        RealLifeWeather.getInstance().getIpBlockedMessage());
                return;
            }
        }

        // Database and HTTP work run off the main server thread through the Bukkit scheduler.
        Bukkit.getScheduler().runTaskAsynchronously(RealLifeWeather.getInstance(), new Runnable() {
            @Override
            public void run() {
                try{
                    // At most once an hour, drop stored locations not inserted in the current month
                    if(Calendar.getInstance().getTimeInMillis() > RealLifeWeather.getInstance().getNextClean()){
                        Date today = new Date();
                        ResultSet resultset = RealLifeWeather.getInstance().getSQLLite().getConnection().createStatement().
                                executeQuery("SELECT * FROM locations;");
                        while (resultset.next()) {
                            // Month and year are compared.
                            if(!(resultset.getTimestamp("insert_date").getMonth() == today.getMonth()
                                    && resultset.getTimestamp("insert_date").getYear() == today.getYear())){
                                // Example: with today in April, a row inserted in March, or in
                                // April of an earlier year, is deleted, while a row from this
                                // April is kept. Deleting by ip removes every row for that
                                // address.
                                PreparedStatement statement = RealLifeWeather.getInstance().getSQLLite().getConnection().
                                        prepareStatement("DELETE FROM locations WHERE ip=?;");
                                statement.setString(1, resultset.getString("ip"));
                                statement.executeUpdate();
                                statement.close();
                            }
                        }
                        resultset.getStatement().close();
                        // The next sweep is allowed only 3,600,000 ms (one hour) later. If the
                        // sweep throws, nextClean stays unchanged and the next update tries the
                        // sweep again.
                        RealLifeWeather.getInstance().setNextClean
                                (Calendar.getInstance().getTimeInMillis() + (1000*60*60));
                    }

                    PreparedStatement selectStatement = RealLifeWeather.getInstance().getSQLLite().getConnection().
                            prepareStatement("SELECT latitude,longitude FROM locations WHERE ip = ?;");
                    selectStatement.setString(1, player.getAddress().getAddress().getHostAddress());
                    ResultSet set = selectStatement.executeQuery();

                    // No row means the IP was never located or its row was swept as stale, so it
                    // is geolocated again.
                    if (!set.next()) {
                        selectStatement.close();
                        // The geolocation reply must carry lat and lon as Double values; a missing
                        // or non-Double value makes the casts below fail, and the update ends with
                        // the error message.
                        JSONObject jsonObject = (JSONObject) new JSONParser().parse(Utils.sendHTTPRequest(
                                "http://ip-api.com/json/" + player.getAddress().getAddress().getHostAddress()));
                        PreparedStatement statement = RealLifeWeather.getInstance().getSQLLite().getConnection().
                                prepareStatement("INSERT INTO locations (ip, latitude, longitude, insert_date) VALUES (?, ?, ?, ?);");
                        statement.setString(1, player.getAddress().getAddress().getHostAddress());
                        statement.setDouble(2, (Double) jsonObject.get("lat"));
                        statement.setDouble(3, (Double) jsonObject.get("lon"));
                        statement.setTimestamp(4, new Timestamp(new Date().getTime()));
                        statement.executeUpdate();
                        statement.close();

                        // Location is stored now, run again to fetch the weather
                        updateProfile(player);
                        // The recursive call repeats the blocked-IP check and schedules a new
                        // task, which now finds the stored row, so this task stops here.
                        return;
                    }

                    double latitude = set.getDouble("latitude");
                    double longitude = set.getDouble("longitude");
                    selectStatement.close();

                    // The request sends the coordinates and the configured API key with no unit
                    // parameter; the commands show the temperature with a K suffix.
                    JSONObject generalObject = (JSONObject) new JSONParser().parse(Utils.sendHTTPRequest(
                            "http://api.openweathermap.org/data/2.5/weather?lat=" + latitude + "&lon=" + longitude +
                                    "&appid=" + RealLifeWeather.getInstance().getWeatherMapKey()));

                    JSONObject weatherObject = (JSONObject) ((JSONArray) generalObject.get("weather")).get(0);
                    JSONObject paramsObject = (JSONObject) generalObject.get("main");
                    JSONObject windObject = (JSONObject) generalObject.get("wind");
                    String weatherName = (String) weatherObject.get("main");
                    WeatherType weatherType;
                    // Only the first weather entry's main name decides the type: 'Rain' or
                    // 'Thunderstorm' gives DOWNFALL, while 'Clouds' or 'Clear' gives CLEAR.
                    if(!weatherName.contains("Thunderstorm") && !weatherName.contains("Drizzle")
                            && !weatherName.contains("Rain") && !weatherName.contains("Snow")
                            && !weatherName.contains("Extreme"))
                        weatherType = WeatherType.CLEAR;
                    else
                        weatherType = WeatherType.DOWNFALL;

                    // An existing profile is updated in place; otherwise a new WeatherProfile is
                    // built from the same fields.
                    if(getProfile(player) == null){
                        // Pressure and humidity are read as Long and temperature and wind as
                        // numbers, since a whole temp such as 280 arrives as Long.
                        new WeatherProfile(player, latitude, longitude, weatherType,
                                ((Number) paramsObject.get("temp")).doubleValue(), (Long) paramsObject.get("pressure"),
                                (Long) paramsObject.get("humidity"), ((Number) windObject.get("speed")).doubleValue());
                    }else{
                        WeatherProfile profile = getProfile(player);
                        profile.setWeather(weatherType);
                        profile.setTemperature(((Number) paramsObject.get("temp")).doubleValue());
                        profile.setPressure((Long) paramsObject.get("pressure"));
                        profile.setHumidity((Long) paramsObject.get("humidity"));
                        profile.setWind(((Number) windObject.get("speed")).doubleValue());
                    }

                    // The personal weather overrides the world's weather for this player only.
                    player.setPlayerWeather(weatherType);

                    player.sendMessage(RealLifeWeather.getInstance().getPrefixMessage() +
                            RealLifeWeather.getInstance().getUpdateMessage());
                }catch (Exception e){
                    player.sendMessage(RealLifeWeather.getInstance().getPrefixMessage() +
                            RealLifeWeather.getInstance().getErrorMessage());
                    // The stack trace goes to standard error, while the player sees only the
                    // configured error message.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Matches by UUID and returns the first hit, or null when the player has no profile, e.g.
     * before their first update finishes.
     */
    public WeatherProfile getProfile(Player player){
        for(WeatherProfile profile : profiles){
            if(profile.getPlayer().getUniqueId().equals(player.getUniqueId()))
                return profile;
        }
        return null;
    }

    public List<WeatherProfile> getProfiles() {
        return profiles;
    }
}
