// Stand-in of the Bukkit server: enables plugins from their plugin.yml, routes their commands,
// ticks their tasks and holds the worlds "world" and "world_nether". What players are told, the items dropped and
// command errors are printed.
package org.bukkit;

import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File pluginsFolder;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final List<World> worlds = List.of(new World("world", this), new World("world_nether", this));
    /** Each enabled plugin, with the commands section of its plugin.yml. */
    private final Map<JavaPlugin, ConfigurationSection> plugins = new LinkedHashMap<>();

    /** Plugins keep their data in folder/plugins/<name>. */
    public Server(File folder, PrintStream out) {
        this.pluginsFolder = new File(folder, "plugins");
        this.out = out;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public World getWorld(String name) {
        for (World world : worlds) {
            if (world.getName().equals(name)) {
                return world;
            }
        }
        return null;
    }

    /** Prints a line without its colour codes. */
    public void print(String line) {
        out.println(line.replaceAll("\u00a7.", ""));
    }

    /** Creates the plugin that plugin.yml in the loader names as main, and enables it. */
    public JavaPlugin enablePlugin(ClassLoader loader) throws Exception {
        YamlConfiguration description = new YamlConfiguration();
        description.load(new InputStreamReader(loader.getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, description.getString("name")));
        ConfigurationSection commands = description.getConfigurationSection("commands");
        plugins.put(plugin, commands != null ? commands : new YamlConfiguration());
        plugin.onEnable();
        return plugin;
    }

    public void disablePlugins() {
        for (JavaPlugin plugin : plugins.keySet()) {
            plugin.onDisable();
        }
        plugins.clear();
    }

    /** Runs "label args..." by the plugin whose plugin.yml declares the label. */
    public void dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        String label = words[0].toLowerCase();
        for (Map.Entry<JavaPlugin, ConfigurationSection> entry : plugins.entrySet()) {
            if (entry.getValue().getKeys(false).contains(label)) {
                try {
                    entry.getKey().onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, 1, words.length));
                } catch (RuntimeException ex) {
                    print("An internal error occurred while performing /" + label + ": " + ex);
                }
                return;
            }
        }
        print("Unknown command: /" + label);
    }

    public void tick() {
        scheduler.tick();
    }
}
