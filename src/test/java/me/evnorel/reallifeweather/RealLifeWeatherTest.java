/*
 * Runs the plug-in end to end inside StandInServer, with its plain HTTP lookups routed to a local
 * WebServices server that answers from a small table of addresses and weather readings. Each test
 * writes a config.yml into a temporary data folder, loads the plug-in from the test class path,
 * plays console lines (joins, commands, permission grants, clicks, ticks) and compares, in order,
 * the lines each player or the console was shown. Because run waits for the asynchronous tasks a
 * line starts, each line's messages are complete before the next line runs. Some tests also read
 * or seed the locations table through the plug-in's own database connection.
 */
package me.evnorel.reallifeweather;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import standin.StandInServer;
import standin.WebServices;

/** The plug-in as the stand-in server loads it, against the stand-in web services. */
public class RealLifeWeatherTest {

    private static final String PREFIX = "§6[RealLifeWeather] ";
    private static final String UPDATED = PREFIX + "§eYour weather was updated.";
    private static final String USAGE = "/reallifeweather <update|myweather|reload|help>";
    private static final String DENIED = PREFIX + "§cYou do not have permission to do that.";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;

    @BeforeClass
    public static void startWebServices() throws Exception {
        // Each ip line gives an address its latitude and longitude; each weather line gives, for
        // one coordinate pair, a condition and four figures, which come back in alice's menu as
        // 279.15K, 1012hPa, 81% and 4.6m/s.
        Path data = Files.createTempFile("services", ".txt");
        Files.writeString(data, String.join("\n",
                "ip 203.0.113.10 51.5 -0.1",
                "ip 198.51.100.20 40.7 -74.0",
                "weather 51.5 -0.1 Rain 279.15 1012 81 4.6",
                "weather 40.7 -74.0 Clouds 280 1020 60 5"));
        // Port 0 lets the system choose a free port, which is read back from the server's address
        // below.
        HttpServer services = WebServices.start(0, data);
        // HttpURLConnection sends plain http requests through this proxy, so the plug-in's lookups
        // reach the local services instead of the network; https requests would use the separate
        // https.proxy properties.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(services.getAddress().getPort()));
    }

    /** Loads the plug-in with its config.yml, an ApiKey set and each pair of texts replaced. */
    private void start(String... edits) throws Exception {
        String config = new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), StandardCharsets.UTF_8)
                .replace("ApiKey: ''", "ApiKey: key");
        // Edits come in pairs, old text then new, so an odd count throws
        // ArrayIndexOutOfBoundsException; String.replace changes every occurrence and silently
        // changes nothing when the old text is absent.
        for (int i = 0; i < edits.length; i += 2)
            config = config.replace(edits[i], edits[i + 1]);
        File data = new File(folder.getRoot(), "plugins/RealLifeWeather");
        data.mkdirs();
        // With a config.yml already present, the stub's saveDefaultConfig leaves these edits in
        // place.
        Files.writeString(new File(data, "config.yml").toPath(), config);
        // A new server per test also replaces the static server that Bukkit hands out.
        server = new StandInServer(folder.getRoot());
        server.load(getClass().getClassLoader());
    }

    /**
     * A name that never joined gives a null sender, so this throws.
     */
    private List<String> seen(String name) {
        return server.sender(name).seen;
    }

    private double storedLatitude(String ip) throws Exception {
        PreparedStatement select = RealLifeWeather.getInstance().getSQLLite().getConnection()
                .prepareStatement("SELECT latitude FROM locations WHERE ip = ?;");
        select.setString(1, ip);
        ResultSet set = select.executeQuery();
        // NaN stands for an address with no stored row.
        return set.next() ? set.getDouble(1) : Double.NaN;
    }

    @Test
    public void joinSetsWeatherAndMenuShowsIt() throws Exception {
        start();
        server.run("join alice 203.0.113.10");
        server.run("cmd alice myweather");
        server.run("cmd alice reallifeweather myweather");
        server.run("click alice 2");
        server.run("join carol 192.0.2.1");
        server.run("click carol 0");
        server.run("cmd carol myweather");
        server.run("cmd carol reallifeweather myweather");
        // The hopper menu has five slots with the paper in the middle, index 2; the Rain reading
        // is shown as Downfall.
        String menu = "opens Your weather [null, null, PAPER §bWeather statistics [, §7Weather: §6Downfall, §7Temperature: §6279.15K,"
                + " §7Pressure: §61012hPa, §7Humidity: §681%, §7Wind speed: §64.6m/s], null, null]";
        // Both menu commands open the same menu, and a click on it is cancelled because the view's
        // title is Your weather.
        assertEquals(Arrays.asList("weather DOWNFALL", UPDATED, menu, menu, "clicks slot 2 of Your weather: cancelled"), seen("alice"));
        assertEquals(51.5, storedLatitude("203.0.113.10"), 0);
        // An address that the location service does not know
        String error = PREFIX + "§cYour weather could not be updated.";
        // With no profile, carol's click lands on her own Crafting view and is allowed, and both
        // menu commands answer with the same error as her join.
        assertEquals(Arrays.asList(error, "clicks slot 0 of Crafting: allowed", error, error), seen("carol"));
    }

    @Test
    public void wholeNumberReadingsUpdateTheWeather() throws Exception {
        start();
        server.run("join bob 198.51.100.20");
        server.run("cmd bob reallifeweather update");
        // Clouds reads as CLEAR, and whole-number readings (280, 1020, 60, 5) still update; the
        // second pair comes from the update subcommand.
        assertEquals(Arrays.asList("weather CLEAR", UPDATED, "weather CLEAR", UPDATED), seen("bob"));
    }

    @Test
    public void commandsAnswerOnlyPlayersWithTheRightArguments() throws Exception {
        start();
        server.run("join alice 203.0.113.10");
        server.run("cmd console reallifeweather help");
        server.run("cmd alice reallifeweather help");
        server.run("cmd alice myweather now");
        server.run("cmd alice reallifeweather");
        // The console gets this refusal even for help.
        assertEquals("Only players can execute commands of Real Life Weather!", seen("console").get(0));
        // Indexes 0 and 1 are alice's join lines, so the help header is the third line.
        assertEquals("§6-----------------[§eRealLifeWeather§6]-----------------", seen("alice").get(2));
        // Help fills indexes 2 to 6; myweather with an extra argument answers with its usage line,
        // and reallifeweather with no subcommand answers with USAGE.
        assertEquals(Arrays.asList("§b/reallifeweather help §7Open help menu.", "/myweather", USAGE), seen("alice").subList(6, 9));
    }

    @Test
    public void permissionsAndBlockedAddressesAreEnforced() throws Exception {
        start("UsePermissions: false", "UsePermissions: true", "BlockedIps: []", "BlockedIps: [192.0.2.7]");
        server.run("join eve 192.0.2.7");
        server.run("join alice 203.0.113.10");
        server.run("cmd alice reallifeweather update");
        server.run("cmd alice reallifeweather myweather");
        server.run("cmd alice myweather");
        server.run("perm alice reallifeweather.UPDATE");
        server.run("cmd alice reallifeweather update");
        assertEquals(Collections.singletonList(PREFIX + "§cThe weather of your address is not looked up."), seen("eve"));
        // Joining is not gated by permission; each refused command shows DENIED, then its usage,
        // and after perm (stored lower case, and hasPermission lower-cases too) the update goes
        // through.
        assertEquals(Arrays.asList("weather DOWNFALL", UPDATED, DENIED, USAGE, DENIED, USAGE, DENIED, "/myweather",
                "weather DOWNFALL", UPDATED), seen("alice"));
    }

    @Test
    public void reloadKeepsOneListenerAndOneTimerOfAtLeast900Seconds() throws Exception {
        // The test expects a delay below 900 seconds to be raised to 900, which at 20 ticks a
        // second is 18000 ticks.
        start("UpdateDelay: 900", "UpdateDelay: 300");
        server.run("join alice 203.0.113.10");
        // Without the permission, reload answers with the usage only, although UsePermissions is
        // left at its default.
        server.run("cmd alice reallifeweather reload");
        server.run("perm alice RealLifeWeather.reload");
        server.run("cmd alice reallifeweather reload");
        server.run("join bob 198.51.100.20");
        // Bob's join after the reload gave exactly one weather pair, so only one join listener is
        // registered; after 17900 ticks no timed update has run yet.
        server.run("tick 17900");
        assertEquals(Arrays.asList("weather DOWNFALL", UPDATED, USAGE, PREFIX + "§ePlugin reloaded!"), seen("alice"));
        assertEquals(Arrays.asList("weather CLEAR", UPDATED), seen("bob"));
        // Tick 18000 reaches the timer and adds one UPDATED each, making 2; a leftover timer would
        // make 3, and a 300-second period (6000 ticks) would already have fired twice by tick
        // 17900.
        server.run("tick 100");
        assertEquals(2, Collections.frequency(seen("alice"), UPDATED));
        assertEquals(2, Collections.frequency(seen("bob"), UPDATED));
    }

    @Test
    public void cleanupDropsLocationsStoredBeforeThisMonthOfThisYear() throws Exception {
        start();
        // A date one year back falls in an earlier month whatever today is.
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        PreparedStatement insert = RealLifeWeather.getInstance().getSQLLite().getConnection()
                .prepareStatement("INSERT INTO locations (ip, latitude, longitude, insert_date) VALUES (?, ?, ?, ?);");
        // Both rows get latitude 0, so a 0 read back later proves that the row was kept and used.
        for (String ip : new String[]{"203.0.113.10", "198.51.100.20"}) {
            insert.setString(1, ip);
            insert.setDouble(2, 0);
            insert.setDouble(3, 0);
            insert.setTimestamp(4, new Timestamp(ip.startsWith("203") ? lastYear.getTimeInMillis() : System.currentTimeMillis()));
            insert.executeUpdate();
        }
        server.run("join alice 203.0.113.10");
        server.run("join bob 198.51.100.20");
        // The old row was dropped, and the address was looked up again.
        assertEquals(51.5, storedLatitude("203.0.113.10"), 0);
        // Kept from this month, and used without a new lookup
        assertEquals(0, storedLatitude("198.51.100.20"), 0);
    }
}
