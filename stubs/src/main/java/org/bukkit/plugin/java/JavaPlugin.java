// Stand-in of the Bukkit API: the base of a plugin, with its data folder, its bundled resources and
// its config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {
    private Server server;
    private File dataFolder;
    private YamlConfiguration config;

    /** Called by the server when it loads the plugin. */
    public final void init(Server server, File dataFolder) {
        this.server = server;
        this.dataFolder = dataFolder;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    /** A file bundled with the plugin, or null. */
    public InputStream getResource(String name) {
        return getClass().getClassLoader().getResourceAsStream(name);
    }

    /** Copies the bundled config.yml into the data folder where it is missing. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (!file.exists()) {
            try (InputStream in = getResource("config.yml")) {
                dataFolder.mkdirs();
                Files.copy(in, file.toPath());
            } catch (Exception ex) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, "Could not save config.yml", ex);
            }
        }
    }

    /** The data folder's config.yml, with the bundled one's values where a key is missing. */
    public FileConfiguration getConfig() {
        if (config == null) {
            config = new YamlConfiguration();
            try (InputStream in = getResource("config.yml")) {
                YamlConfiguration defaults = new YamlConfiguration();
                if (in != null) {
                    defaults.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                }
                config.setDefaults(defaults);
                File file = new File(dataFolder, "config.yml");
                if (file.exists()) {
                    config.load(file);
                }
            } catch (Exception ex) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, "Could not load config.yml", ex);
            }
        }
        return config;
    }
}
