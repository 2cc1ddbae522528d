// Stand-in for a Minecraft server (see README): not a game server, only a host that loads one plug-in,
// plays joins, commands, clicks and ticks from console lines, and prints what each player is shown.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.WeatherType;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
    private final File folder;
    /**
     * Holds no permissions, so hasPermission is false for every name; Bukkit's console has every
     * permission.
     */
    private final Sender console = new Sender("console");
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<Listener, Plugin> listeners = new LinkedHashMap<>();
    private final List<Timer> timers = new CopyOnWriteArrayList<>();
    private final Queue<Thread> running = new ConcurrentLinkedQueue<>();
    private JavaPlugin plugin;
    private long ticks;

    /** A server whose plug-ins keep their data under folder/plugins. */
    public StandInServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    /** java -jar this.jar plugin.jar: loads the plug-in, then runs console lines until stop. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."));
        server.load(new URLClassLoader(new URL[]{new File(args[0]).toURI().toURL()}, StandInServer.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); )
            server.run(line);
        server.disablePlugin(server.plugin);
    }

    /** Reads plugin.yml from the loader, creates the plug-in's main class and enables it. */
    @SuppressWarnings("unchecked")
    public void load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        ((Map<String, Map<String, String>>) description.get("commands")).forEach((name, values) ->
                commands.put(name.toLowerCase(), new PluginCommand(values.get("usage"))));
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + description.get("name")), commands);
        enablePlugin(plugin);
    }

    /**
     * Carries out one console line (join NAME IP, cmd NAME|console COMMAND ARGS, perm NAME PERMISSION,
     * click NAME SLOT, tick N), then waits for the asynchronous tasks that it started.
     */
    public void run(String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "join":
                players.put(words[1], new StandInPlayer(words[1], words[2]));
                callEvent(new PlayerJoinEvent(players.get(words[1])));
                break;
            case "cmd":
                PluginCommand command = commands.get(words[2].toLowerCase());
                if (command == null)
                    sender(words[1]).sendMessage("Unknown command.");
                else
                    command.execute(sender(words[1]), words[2], Arrays.copyOfRange(words, 3, words.length));
                break;
            case "perm":
                players.get(words[1]).permissions.add(words[2].toLowerCase());
                break;
            case "click":
                InventoryClickEvent event = new InventoryClickEvent(players.get(words[1]).view);
                callEvent(event);
                players.get(words[1]).see("clicks slot " + words[2] + " of " + event.getView().getTitle()
                        + (event.isCancelled() ? ": cancelled" : ": allowed"));
                break;
            case "tick":
                for (int i = Integer.parseInt(words[1]); i > 0; i--)
                    tick();
                break;
            default:
                System.out.println("Unknown line: " + line);
        }
        // Waits for each thread started during the line, so asynchronous tasks finish before the
        // next line; on Bukkit they run on without being awaited.
        for (Thread thread; (thread = running.poll()) != null; )
            thread.join();
    }

    /** The console, or the player of that name. */
    public Sender sender(String name) {
        return name.equals("console") ? console : players.get(name);
    }

    private void tick() {
        ticks++;
        for (Timer timer : timers)
            if (timer.next <= ticks) {
                timer.next += timer.period;
                timer.task.run();
            }
    }

    private void callEvent(Object event) throws Exception {
        // Handlers run in registration order; Bukkit orders them by priority.
        for (Listener listener : new ArrayList<>(listeners.keySet()))
            for (Method method : listener.getClass().getMethods())
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event))
                    method.invoke(listener, event);
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public BukkitScheduler getScheduler() {
        return this;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    public Inventory createInventory(InventoryHolder owner, InventoryType type, String title) {
        ItemStack[] items = new ItemStack[type.getDefaultSize()];
        return new Inventory() {
            public void setItem(int index, ItemStack item) {
                items[index] = item;
            }

            public ItemStack[] getContents() {
                return items;
            }

            public String getTitle() {
                return title;
            }
        };
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.put(listener, plugin);
    }

    /** onDisable, then drops the plug-in's listeners and timers. */
    public void disablePlugin(Plugin plugin) {
        // Runs onDisable even on a plug-in that is not enabled, where Bukkit's loader does
        // nothing.
        plugin.onDisable();
        listeners.values().removeIf(plugin::equals);
        timers.removeIf(timer -> timer.plugin == plugin);
    }

    public void enablePlugin(Plugin plugin) {
        // Runs onEnable even when the plug-in is already enabled, where Bukkit's loader does
        // nothing.
        plugin.onEnable();
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        Thread thread = new Thread(task);
        running.add(thread);
        thread.start();
        return thread::interrupt;
    }

    /** Runs the task on the ticking thread after delay ticks (at least one), then every period ticks. */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        Timer timer = new Timer(plugin, task, ticks + Math.max(1, delay), period);
        timers.add(timer);
        return timer;
    }

    private class Timer implements BukkitTask {
        private final Plugin plugin;
        private final Runnable task;
        private final long period;
        private long next;

        Timer(Plugin plugin, Runnable task, long next, long period) {
            this.plugin = plugin;
            this.task = task;
            this.next = next;
            this.period = period;
        }

        public void cancel() {
            timers.remove(this);
        }
    }

    /** A command sender that prints, and keeps, each line it is shown. */
    public static class Sender implements CommandSender {
        final String name;
        final Set<String> permissions = new HashSet<>();
        /** What this sender was shown, in order. */
        public final List<String> seen = Collections.synchronizedList(new ArrayList<>());

        Sender(String name) {
            this.name = name;
        }

        void see(String line) {
            System.out.println(name + ": " + line);
            seen.add(line);
        }

        public void sendMessage(String message) {
            see(message);
        }

        public boolean hasPermission(String permission) {
            return permissions.contains(permission.toLowerCase());
        }
    }

    private static class StandInPlayer extends Sender implements Player {
        private final InetSocketAddress address;
        /** The player's own inventory until a plug-in opens another. */
        private InventoryView view = new InventoryView("Crafting");

        StandInPlayer(String name, String ip) throws Exception {
            super(name);
            // The port is always 25565; on Bukkit the address carries the client's own port.
            address = new InetSocketAddress(InetAddress.getByName(ip), 25565);
        }

        public InetSocketAddress getAddress() {
            return address;
        }

        public UUID getUniqueId() {
            return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        }

        public void setPlayerWeather(WeatherType type) {
            see("weather " + type);
        }

        public InventoryView openInventory(Inventory inventory) {
            // Fires no open or close events, unlike Bukkit; it only prints the menu and keeps its
            // title for later clicks.
            see("opens " + inventory.getTitle() + " " + Arrays.toString(inventory.getContents()));
            return view = new InventoryView(inventory.getTitle());
        }
    }
}
