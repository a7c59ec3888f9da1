/*
 * Plugin entry point holding the state that the listener and OreHandler share. Enabling runs in a
 * fixed order: files and config are loaded, the vein material keys are read from ore.yml, and an
 * SQL connection is opened if useMySQL is set. Then OreHandler loads veins and builds its cache,
 * the next free vein and group ids are computed, and the listener and two repeating tasks start,
 * one for saving and one for the cache. Player commands set a per-player PlayerCommand whose
 * operation and group decide what a wand click does, or manage groups and saving directly.
 * Disabling saves veins, cancels the tasks and closes SQL.
 */
package org.pritalor.womores;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class WomOres extends JavaPlugin {

    static final Logger log = Logger.getLogger("WomOres");
    /**
     * Static and set once in onEnable; it is assigned before addMaterials and the listener read
     * it.
     */
    static Configurations Config;
    OreHandler OHandler;
    /**
     * Top-level keys of ore.yml in "typeId:data" form, matched against clicked and broken blocks.
     */
    List<String> oresMaterials = new ArrayList<String>();
    /**
     * Ids of veins removed by wand while SQL is in use.
     */
    List<Integer> oreRemoveList = new ArrayList<Integer>();
    List<Integer> groupRemoveList = new ArrayList<Integer>();
    /**
     * Keyed by the Player object; an entry is created with the default group on the player's first
     * command.
     */
    HashMap<Player, PlayerCommand> playerCommands = new HashMap<Player, PlayerCommand>();
    PlayerListener playerlistener;
    /**
     * Set by getFreeID to one above the highest loaded id, then increased once per vein or group
     * created.
     */
    int freeOreId = 0;
    int freeGroupId = 0;
    /**
     * Stays null for file storage; set in onEnable when useMySQL is true, or by /womigrate.
     */
    SQLConnection sql = null;
    /**
     * Parsed ore.yml, loaded in LoadConfig.
     */
    YamlConfiguration oreConf = new YamlConfiguration();

    static Random RANDOM = new Random();

    @Override
    public void onEnable() {
        PluginManager pm = getServer().getPluginManager();

        //load main config file (config.yml)
        LoadConfig();
        // try load config.yml params
        Config = new Configurations(this);
        // load materials to check if material right clicked is a vein material
        addMaterials();
        // if config.yml says use SQL database, initialize connection
        if (getConfig().getBoolean("useMySQL", false)) {
            // The connection is set before OreHandler is built and loads veins.
            sql = new SQLConnection(getConfig().getString("database.host"), getConfig().getString("database.user"), getConfig().getString("database.password"), getConfig().getString("database.type"));
        }
        // OreHandler handles the veins
        OHandler = new OreHandler(this);
        // Veins are loaded before createCache and getFreeID, which both work from the loaded veins
        // and groups.
        OHandler.loadVeins();
        // initialize cache
        OHandler.createCache();
        // find the next free IDs of veins and groups
        getFreeID();
        // intialize listener
        this.playerlistener = new PlayerListener(this);
        // The listener is registered only after OHandler and the free ids exist, because its
        // handlers use them.
        pm.registerEvents(playerlistener, this);
        // initialize saving task
        // The save task converts SaveInterval from seconds to ticks at 20 per second, so the
        // default 60 gives 1200 ticks.
        getServer().getScheduler().scheduleSyncRepeatingTask(this, new VeinsSaver(this), getConfig().getInt("SaveInterval", 60) * 20, getConfig().getInt("SaveInterval", 60) * 20);
        // initialize cache service task
        getServer().getScheduler().scheduleSyncRepeatingTask(this, OHandler.createTimer(), Config.getCacheTickTime(), Config.getCacheTickTime());
        log("Enabled");
    }

    @Override
    public void onDisable() {
        // Veins are saved before tasks are cancelled and SQL is closed, so this last save can
        // still use the connection.
        OHandler.saveVeins();
        getServer().getScheduler().cancelAllTasks();
        if (sql != null) {
            try {
                // Any Throwable from closing the connection is logged at SEVERE and disabling goes
                // on.
                sql.finalize();
            } catch (Throwable ex) {
                log.log(Level.SEVERE, null, ex);
            }
        }
        log("Disabled");

    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Senders that are not players fall through every branch and the method still returns
        // true.
        Player player = null;
        String comm = command.getName();

        if (sender instanceof Player) {
            player = (Player) sender;
            if (!playerCommands.containsKey(player)) {
                playerCommands.put(player,new PlayerCommand(OHandler.getDefaultGroup()));
            }
           
            if ("woset".equalsIgnoreCase(comm)) {
                // The toggle runs only with no arguments; a new operation replaces removing or
                // grouping, since a player holds one operation at a time.
                if (args.length == 0) {
                    if (playerCommands.get(player).getOperation() == PlayerCommand.CREATING) {
                        playerCommands.get(player).setOperation(PlayerCommand.IDLE);
                        sendMessage(player, "Creating stopped.");
                    } else {
                        playerCommands.get(player).setOperation(PlayerCommand.CREATING);
                        sendMessage(player, "Creating allowed, now right-click desired ore. Type again to stop. Current group: " + playerCommands.get(player).getGroup().getName());
                    }
                }
            } else if ("worem".equalsIgnoreCase(comm)) {
                if (playerCommands.get(player).getOperation() == PlayerCommand.REMOVING) {
                    playerCommands.get(player).setOperation(PlayerCommand.IDLE);
                    sendMessage(player, "Removing stopped.");
                } else {
                    playerCommands.get(player).setOperation(PlayerCommand.REMOVING);
                    sendMessage(player, "Click to remove... Type again to stop.");
                }
            } else if ("wocreategroup".equalsIgnoreCase(comm)) {

                // Expects name, max type, max value and permission, such as "/wocreategroup rich
                // percent 50% womores.group.rich".
                if (args.length == 4) {
                    if (!OHandler.isGroupNameTaken(args[0])) {
                        OreGroup newGroup = new OreGroup(args[0], freeGroupId);
                        freeGroupId++;
                        int maxType = 0;
                        if (args[1].equalsIgnoreCase("percent")) {
                            maxType = OreGroup.PERCENT;
                        } else if (args[1].equalsIgnoreCase("quantity")) {
                            maxType = OreGroup.QUANTITY;
                        } else {
                            sendMessage(player, "MaxType not recognized. Use percent or quantity!");
                        }
                        // maxType stays 0 when the type word is not recognised, and then no group
                        // is added.
                        if (maxType != 0) {
                            newGroup.setMaxType(maxType);
                            // "%" is stripped, so "50%" and "50" both give 50. A non-numeric value
                            // is refused and no group is created.
                            try {
                                newGroup.setMaxOption(Integer.parseInt(args[2].replace("%","")));
                            } catch (NumberFormatException ex) {
                                sendMessage(player, "Max value not recognized. Use a number!");
                                return true;
                            }
                            newGroup.setPerm(args[3]);
                            OHandler.addGroup(newGroup);
                        }
                    } else {
                        sendMessage(player, "This name exists. Try another one.");
                    }
                } else {
                    sendMessage(player, "Command args differs in length. Usage: /wocreategroup [name] [maxtype] [maxvalue] [permission] --- max types: \"percent\" or \"quantity\".");
                }
            } else if ("woconfirm".equalsIgnoreCase(comm)) {
                // Removal takes two steps: /woremgroup stores the group and /woconfirm removes it,
                // then clears it so a second confirm does nothing.
                if (playerCommands.get(player).getRemGroup() != null) {
                     OHandler.removeGroup(playerCommands.get(player).getRemGroup());
                     playerCommands.get(player).clearRemGroup();
                     sendMessage(player, "Group removed and all veins from group were moved into default group.");
                } else {
                    sendMessage(player, "Nothing happened.");
                }
            } else if ("woremgroup".equalsIgnoreCase(comm)){
                if (args.length == 1) {
                    // Compares by reference against the handler's default group object.
                    if (OHandler.getGroupByName(args[0]) == OHandler.getDefaultGroup()) {
                        // Removed groups hand their veins to the default group, so it stays.
                        sendMessage(player, "The default group can not be removed.");
                    } else if (OHandler.isGroupNameTaken(args[0])) {
                        OreGroup group = OHandler.getGroupByName(args[0]);
                        playerCommands.get(player).setRemGroup(group);
                        sendMessage(player, "Type /woconfirm to remove the group.");
                    } else {
                        sendMessage(player, "This group does not exist!");
                    }   
                } else {
                    sendMessage(player, "Command args differs in length.");
                }
            } else if ("wosetgroup".equalsIgnoreCase(comm)) {

                // Typing the command again while grouping stops it; otherwise the named group
                // becomes the player's group, which later create clicks also use.
                if (playerCommands.get(player).getOperation() == PlayerCommand.GROUPING) {
                    playerCommands.get(player).setOperation(PlayerCommand.IDLE);
                    sendMessage(player, "Grouping stopped.");
                } else {
                    if (args.length == 1) {
                        OreGroup group = OHandler.getGroupByName(args[0]);
                        if (group != null) {
                           playerCommands.get(player).setOperation(PlayerCommand.GROUPING);
                           playerCommands.get(player).setGroup(group);
                           sendMessage(player, "Click to set group... Type again to stop.");

                        } else {
                            sendMessage(player, "Group name not recognized!");
                        }
                    } else {
                        sendMessage(player, "Group name not recognized!");
                    }
                }
            } else if ("wogroup".equalsIgnoreCase(comm)) {
                // Changes only the player's group, which create and group clicks then use; the
                // operation is left as it is.
                if (args.length == 1) {
                    OreGroup group = OHandler.getGroupByName(args[0]);
                    if (group != null) {
                        playerCommands.get(player).setGroup(group);
                    } else {
                        sendMessage(player, "Group name not recognized!");
                    }
                } else {
                    sendMessage(player, "Group name not recognized!");
                }
            } else if ("wosave".equalsIgnoreCase(comm)) {
                sendMessage(player, "Saving...");
                OHandler.saveVeins();
                sendMessage(player, "Saved");
            }  else if ("womigrate".equalsIgnoreCase(comm)) {
                sendMessage(player, "Migrating data from File to MySQL...");
                // Opens a connection whatever useMySQL says, unless one is open already, then saves
                // the current veins through it.
                if (sql == null) {
                    sql = new SQLConnection(getConfig().getString("database.host"), getConfig().getString("database.user"), getConfig().getString("database.password"), getConfig().getString("database.type"));
                }
                // The database is checked before the save writes into it.
                OHandler.checkDatabase();
                OHandler.saveVeins();
                sendMessage(player, "Finished");
            }
        }
        return true;
    }

    // LOAD CONFIGS FROM FILE    
    private void LoadConfig() {
        File file = new File(getDataFolder(), "config.yml");
        if (!file.exists()) {
            saveDefaultConfig();
            log("Default config.yml copied.");
        }
        getConfig().getDefaults();
        // These defaults are set only in the in-memory config; nothing in this method writes them
        // back to config.yml.
        if (!getConfig().contains("SaveInterval")) {
            getConfig().set("SaveInterval", 60);
        }

        if (!getConfig().contains("wandItem")) {
            getConfig().set("wandItem", 264);
        }
        
        // Storage files that are missing are copied from the plugin jar's resources, so existing
        // data is never overwritten.
        file = new File(getDataFolder(), "oreStorage.yml");
        if (!file.exists()) {
            copy(getResource("oreStorage.yml"), file);
            log("Empty oreStorage.yml copied.");
        }
        file = new File(getDataFolder(), "groupsStorage.yml");
        if (!file.exists()) {
            copy(getResource("groupsStorage.yml"), file);
            log("Empty groupsStorage.yml copied.");
        }
        file = new File(getDataFolder(), "ore.yml");
        if (!file.exists()) {
            copy(getResource("ore.yml"), file);
            log("Default ore.yml copied.");
        }
        // file now points to ore.yml. On any load error the exception is logged and oreConf keeps
        // no keys, so addMaterials adds no materials.
        try {
            oreConf.load(file);
        } catch (FileNotFoundException ex) {
            Logger.getLogger(OreHandler.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(OreHandler.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvalidConfigurationException ex) {
            Logger.getLogger(OreHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    static void log(String message) {
        // Every message goes out at INFO with a "[WomOres] " prefix.
        log.log(Level.INFO, "[WomOres] " + message);
    }

    /**
     * Copies the stream to the file in 1024-byte chunks until read returns 0 or less (-1 at end);
     * any exception is logged as a warning and leaves the file as written so far.
     */
    void copy(InputStream in, File file) {
        try {
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            log.log(Level.WARNING, null, e);
        }
    }

    boolean sendMessage(Player player, String message) {
        try {
            // Messages to players get a gold "WomOres: " prefix; if sending throws, the text goes
            // to the log and false is returned.
            player.sendMessage(ChatColor.GOLD + "WomOres: " +message);
            return true;
        } catch (Exception e) {
            log(message);
            return false;
        }
    }

    private void addMaterials() {
        // Only top-level keys are taken, so each ore.yml section name such as "14:0" becomes one
        // material key; Config must already be set because of the debug check.
        for (String material : oreConf.getKeys(false)) {
            oresMaterials.add(material);
            if (Config.isDebug()) {
                WomOres.log("Added material: " + material);
            }
        }
    }

    private void getFreeID(){
        // With loaded ids 0, 3 and 7, freeOreId ends at 8; with none it stays 0. Groups are
        // handled the same way.
        for(Integer ID : OHandler.getOresIdList()){
            if(freeOreId <= ID){
                freeOreId = ID+1;
                }
            }
        for(Integer ID : OHandler.getGroupsIdList()){
            if(freeGroupId <= ID){
                freeGroupId = ID+1;
            }
        }
    }
}
