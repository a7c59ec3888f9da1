/*
 * Keeps the registry of ore veins and their groups, loading it at start-up and writing it back
 * either to two YAML files in the plugin folder or, when plugin.sql is set, to two SQL tables. Two
 * maps keyed by id hold every Ore and OreGroup, and each loaded or added Ore is also handed to its
 * group, so the two stay in step. The constructor loads the YAML files and creates the tables.
 * loadVeins then fills the maps, the timer ticks each group, and saveVeins writes the maps back
 * after deleting the ids queued in the plugin's remove lists.
 */
package org.pritalor.womores;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class OreHandler {

    private final WomOres plugin;

    private FileConfiguration oresConfig;
    private File oresFile;

    private FileConfiguration groupsConfig;
    private File groupsFile;

    /**
     * False when the file did not parse at load. saveFile then leaves it as it is, so the empty
     * config never replaces the entries stored in it.
     */
    private boolean oresFileParsed = true;
    private boolean groupsFileParsed = true;

    /**
     * Created with id 0 and put into groups by the constructor. A stored group whose id is also 0
     * replaces it in the map at load, and getDefaultGroup reads the map, not this field.
     */
    private OreGroup defaultGroup = new OreGroup("default", 0);

    /**
     * Every known vein by id. Each value also sits in its group's own list, so addNewOre and
     * removeOre change both together.
     */
    private HashMap<Integer, Ore> ores = new HashMap<Integer, Ore>();
    /**
     * Groups by id, including the default group. The timer, cache build and spawn lookups all walk
     * its values.
     */
    private HashMap<Integer, OreGroup> groups = new HashMap<Integer, OreGroup>();

    private OreTimer timer;

    /**
     * Table names used by checkDatabase, loadVeins and saveVeins, joined directly into the SQL
     * text.
     */
    private String tableName = "veins";
    private String groupTableName = "groups";

    public OreHandler(WomOres plugin) {

        this.plugin = plugin;

        oresConfig = new YamlConfiguration();
        oresFile = new File(plugin.getDataFolder(), "oreStorage.yml");

        groupsConfig = new YamlConfiguration();
        groupsFile = new File(plugin.getDataFolder(), "groupsStorage.yml");
        
        // Registered before loading, so a default group exists even when neither storage holds any
        // groups.
        groups.put(defaultGroup.getId(), defaultGroup);

        // A missing or malformed file is only logged. The config stays empty and the handler
        // carries on with no entries from it, and a malformed file is never saved over.
        try {
            oresConfig.load(oresFile);
        } catch (FileNotFoundException ex) {
            // A missing file leaves oresFileParsed true, so the first saveFile writes a new file.
            Logger.getLogger(OreHandler.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(OreHandler.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvalidConfigurationException ex) {
            oresFileParsed = false;
            Logger.getLogger(OreHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            groupsConfig.load(groupsFile);
        } catch (FileNotFoundException ex) {
            Logger.getLogger(OreHandler.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(OreHandler.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvalidConfigurationException ex) {
            groupsFileParsed = false;
            Logger.getLogger(OreHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Tables are created only when a database object exists. The YAML configs are still
        // loaded, but loadVeins and saveVeins then read and write SQL only.
        if (plugin.sql != null) {
            checkDatabase();
        }
    }

    public FileConfiguration getOreStorage() {
        return oresConfig;
    }

    public FileConfiguration getGroupsStorage() {
        return groupsConfig;
    }

    /**
     * Runs each group's createCache in turn, covering only the groups in the map at call time.
     */
    void createCache() {
        WomOres.log("Creating cache.");
        for (OreGroup group : groups.values()) {
            WomOres.log("Creating cache for group: " + group.getName());
            group.createCache();
        }
        WomOres.log("Creating cache finished.");
    }

    /**
     * Replaces any earlier timer. Each time the returned Runnable runs, it ticks every group.
     */
    OreTimer createTimer() {
        timer = new OreTimer(this);
        return timer;
    }

    /**
     * A write failure is only logged, and the second file is still attempted.
     */
    public void saveFile() {
        if (oresFileParsed) {
            try {
                oresConfig.save(oresFile);
            } catch (IOException ex) {
                Logger.getLogger(OreHandler.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        if (groupsFileParsed) {
            try {
                groupsConfig.save(groupsFile);
            } catch (IOException ex) {
                Logger.getLogger(OreHandler.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

    }

    /**
     * Groups are read before veins in both branches, because each vein looks up its group by id in
     * the groups map.
     */
    public void loadVeins() {
        if (plugin.Config.isDebug()) {
            WomOres.log("Loading Veins.");
        }
        if (plugin.sql != null) {
            try {
                plugin.sql.checkConnection();
                String sqlquery = "SELECT * FROM " + groupTableName + ";";
                Statement stmt = plugin.sql.db.createStatement();
                ResultSet result = stmt.executeQuery(sqlquery);
                while (result.next()) {
                    // A row overwrites any group already in the map under the same id, including
                    // the default group when the row's id is 0.
                    OreGroup newGroup = new OreGroup(result.getString("Name"), result.getInt("id"));
                    newGroup.setMaxType(result.getInt("MaxType"));
                    newGroup.setMaxOption(result.getInt("MaxOption"));
                    newGroup.setPerm(result.getString("RequiredPerm"));
                    groups.put(newGroup.getId(), newGroup);
                }
                result.close();
                stmt.close();
            } catch (SQLException ex) {
                WomOres.log.log(Level.SEVERE, null, ex);
            }
            // A failure in the group query is only logged. The vein query still runs against
            // whatever groups were loaded.
            try {
                plugin.sql.checkConnection();
                String sqlquery = "SELECT * FROM " + tableName + ";";
                Statement stmt = plugin.sql.db.createStatement();
                ResultSet result = stmt.executeQuery(sqlquery);
                while (result.next()) {
                    // The Group column is resolved through the groups map filled by the query
                    // above.
                    Ore newOre = new Ore(result.getInt("id"),
                            new Location(plugin.getServer().getWorld(result.getString("World")), result.getDouble("X"), result.getDouble("Y"), result.getDouble("Z")),
                            result.getInt("Material"),
                            result.getByte("Durability"),
                            groups.get(result.getInt("Group")),
                            result.getLong("RespTime"));
                    // Each vein goes into both the id map and its group's list.
                    ores.put(newOre.getId(), newOre);
                    newOre.getGroup().addOre(newOre);
                }
                result.close();
                stmt.close();
            } catch (SQLException ex) {
                WomOres.log.log(Level.SEVERE, null, ex);
            }
        } else {
            // Top-level keys of the groups file are group ids, e.g. section 3 holding Name,
            // MaxType, MaxOption and RequiredPerm. A key that is not an integer makes parseInt
            // throw.
            for (String ID : getGroupsStorage().getKeys(false)) {
                OreGroup newGroup = new OreGroup(getGroupsStorage().getString(ID + ".Name"), Integer.parseInt(ID));
                // YAML stores MaxType as text and SQL stores it as a number. "percent" maps to
                // PERCENT and "quantity" to QUANTITY. Any other text leaves the group's own default.
                if ("percent".equals(getGroupsStorage().getString(ID + ".MaxType"))) {
                    newGroup.setMaxType(OreGroup.PERCENT);
                } else if ("quantity".equals(getGroupsStorage().getString(ID + ".MaxType"))) {
                    newGroup.setMaxType(OreGroup.QUANTITY);
                }
                // A missing MaxOption reads as 0 through getInt's default, and a missing
                // RequiredPerm gives null.
                newGroup.setMaxOption(getGroupsStorage().getInt(ID + ".MaxOption"));
                newGroup.setPerm(getGroupsStorage().getString(ID + ".RequiredPerm"));
                groups.put(newGroup.getId(), newGroup);
            }
            // Vein sections are keyed first by type:data and then by vein id, e.g. 14:0 then 5
            // then World, X, Y, Z, RespawnTime and Group.
            for (String material : getOreStorage().getKeys(false)) {
                for (String ID : getOreStorage().getConfigurationSection(material).getKeys(false)) {
                    // If the type part is not a number, typeId stays 0. The error is logged and
                    // the vein is still loaded with type 0.
                    int typeId = 0;
                    byte data;
                    try {
                        typeId = Integer.parseInt(material.split(":")[0]);
                    } catch (NumberFormatException nex) {
                        WomOres.log("ERROR: Syntax error in block type " + material + ", id " + ID);
                    }
                    // A key with no colon, such as 14, has no second part, so data falls back to
                    // 0. The same vein then saves back under 14:0.
                    try {
                        data = Byte.parseByte(material.split(":")[1]);
                    } catch (IndexOutOfBoundsException ex) {
                        data = 0;
                    }
                    // The vein id comes from the inner key. Group defaults to 0, the default
                    // group's id, when absent, and a missing RespawnTime reads as 0.
                    Ore newOre = new Ore(Integer.parseInt(ID),
                            new Location(plugin.getServer().getWorld(getOreStorage().getString(material + "." + ID + ".World")),
                                getOreStorage().getDouble(material + "." + ID + ".X"),
                                getOreStorage().getDouble(material + "." + ID + ".Y"),
                                getOreStorage().getDouble(material + "." + ID + ".Z")),
                            typeId,
                            data,
                            groups.get(getOreStorage().getInt(material + "." + ID + ".Group", 0)),
                            getOreStorage().getLong(material + "." + ID + ".RespawnTime"));
                    ores.put(newOre.getId(), newOre);
                    newOre.getGroup().addOre(newOre);
                }
            }
        }
        if (plugin.Config.isDebug()) {
            WomOres.log("Loaded.");
        }
    }

    /**
     * The SQL branch applies queued deletions and then updates or inserts one row per id. The YAML
     * branch sets every field in the configs and saves the files.
     */
    public void saveVeins() {
        if (plugin.Config.isDebug()) {
            WomOres.log("Saving Veins.");
        }
        if (plugin.sql != null) {
            try {
                plugin.sql.checkConnection();
                Statement stmt = plugin.sql.db.createStatement();
                
                // Deletions run before the upserts. An id that was queued but is still in the map
                // is therefore deleted and then written again as a new row.
                for (Integer ID : plugin.groupRemoveList) {
                    String sqlremove = "DELETE FROM " + groupTableName + " WHERE `id` = " + ID + ";";
                    stmt.executeUpdate(sqlremove);
                }
                // An exception in a delete skips this clear, so the ids stay queued for the next
                // save.
                plugin.groupRemoveList.clear();
                
                for (OreGroup group : groups.values()) {
                    // The row's existence decides between UPDATE and INSERT, because ids are
                    // chosen by the code rather than generated by the database.
                    String sqlquery = "SELECT * FROM " + groupTableName + " WHERE `id` = " + group.getId() + ";";
                    ResultSet result = stmt.executeQuery(sqlquery);
                    if (result.next()) {
                        result.close();
                        // group name and permission are user input, so they are bound as parameters
                        String sqlupdate = "UPDATE " + groupTableName + " SET "
                                + "`Name` = ?, "
                                + "`MaxType` = ?, "
                                + "`MaxOption` = ?, "
                                + "`RequiredPerm` = ? WHERE `id` = ?;";
                        PreparedStatement update = plugin.sql.db.prepareStatement(sqlupdate);
                        update.setString(1, String.valueOf(group.getName()));
                        // MaxType is stored here as its integer constant, unlike the text form
                        // used in YAML.
                        update.setInt(2, group.getMaxType());
                        update.setInt(3, group.getMaxOption());
                        update.setString(4, String.valueOf(group.getPerm()));
                        update.setInt(5, group.getId());
                        update.executeUpdate();
                        update.close();
                    } else {
                        String sqlinsert = "INSERT INTO " + groupTableName + " (`id`, `Name`, `MaxType`, `MaxOption`, `RequiredPerm`) VALUES (?, ?, ?, ?, ?);";
                        PreparedStatement insert = plugin.sql.db.prepareStatement(sqlinsert);
                        insert.setInt(1, group.getId());
                        insert.setString(2, String.valueOf(group.getName()));
                        insert.setInt(3, group.getMaxType());
                        insert.setInt(4, group.getMaxOption());
                        insert.setString(5, String.valueOf(group.getPerm()));
                        insert.executeUpdate();
                        insert.close();
                    }
                }
                stmt.close();
                stmt = plugin.sql.db.createStatement();
                
                for (Integer ID : plugin.oreRemoveList) {
                    String sqlremove = "DELETE FROM " + tableName + " WHERE `id` = " + ID + ";";
                    stmt.executeUpdate(sqlremove);
                }
                plugin.oreRemoveList.clear();
                
                // Veins use the same exists-then-UPDATE-or-INSERT step as groups. Each vein's
                // location needs a world, because getWorld().getName() is called on it.
                for (Ore ore : ores.values()) {
                    String sqlquery = "SELECT * FROM " + tableName + " WHERE `id` = " + ore.getId() + ";";
                    ResultSet result = stmt.executeQuery(sqlquery);
                    if (result.next()) {
                        result.close();
                        String sqlupdate = "UPDATE " + tableName + " SET "
                                + "`X` = '" + ore.getLocation().getX() + "', "
                                + "`Y` = '" + ore.getLocation().getY() + "', "
                                + "`Z` = '" + ore.getLocation().getZ() + "', "
                                + "`World` = '" + ore.getLocation().getWorld().getName() +  "', "
                                + "`RespTime` = '" + ore.getRespawnTime() + "', "
                                + "`Material` = '" + ore.getTypeId() + "', "
                                + "`Durability` = '" + ore.getData() + "',"
                                + "`Group` = '" + ore.getGroup().getId() + "' WHERE `id` = " + ore.getId() + ";";
                        stmt.executeUpdate(sqlupdate);
                    } else {
                        String sqlinsert = "INSERT INTO " + tableName + " (`id`, `X`, `Y`, `Z`, `World`, `RespTime`, `Material`, `Durability`, `Group`) VALUES ("
                                + "'" + ore.getId() + "', "
                                + "'" + ore.getLocation().getX() + "', "
                                + "'" + ore.getLocation().getY() + "', "
                                + "'" + ore.getLocation().getZ() + "', "
                                + "'" + ore.getLocation().getWorld().getName() +  "', "
                                + "'" + ore.getRespawnTime() + "', "
                                + "'" + ore.getTypeId() + "', "
                                + "'" + ore.getData() + "', "
                                + "'" + ore.getGroup().getId() + "');";
                        stmt.executeUpdate(sqlinsert);
                    }
                }
                stmt.close();
            } catch (SQLException ex) {
                WomOres.log.log(Level.SEVERE, null, ex);
            }
        } else {
            // Each group is written under its id with Name, MaxType as text, MaxOption and
            // RequiredPerm, the keys loadVeins reads back.
            for (OreGroup group : groups.values()) {
                getGroupsStorage().set(group.getId()+".Name", group.getName());
                String type;
                // Every MaxType other than PERCENT or QUANTITY is written as "percent", so it reads
                // back as PERCENT.
                if (group.getMaxType() == OreGroup.PERCENT) type = "percent";
                else if (group.getMaxType() == OreGroup.QUANTITY) type = "quantity";
                else type = "percent";
                getGroupsStorage().set(group.getId()+".MaxType", type);
                getGroupsStorage().set(group.getId()+".MaxOption", group.getMaxOption());
                getGroupsStorage().set(group.getId()+".RequiredPerm", group.getPerm());
            }
            // Each field goes under type:data.id. For example, type 14, data 0 and id 5 give the
            // path 14:0.5.X.
            for (Ore ore : ores.values()) {
                getOreStorage().set(ore.getTypeId() + ":" + ore.getData() + "." + ore.getId() + ".World", ore.getLocation().getWorld().getName());
                getOreStorage().set(ore.getTypeId() + ":" + ore.getData() + "." + ore.getId() + ".X", ore.getLocation().getX());
                getOreStorage().set(ore.getTypeId() + ":" + ore.getData() + "." + ore.getId() + ".Y", ore.getLocation().getY());
                getOreStorage().set(ore.getTypeId() + ":" + ore.getData() + "." + ore.getId() + ".Z", ore.getLocation().getZ());
                getOreStorage().set(ore.getTypeId() + ":" + ore.getData() + "." + ore.getId() + ".RespawnTime", ore.getRespawnTime());
                getOreStorage().set(ore.getTypeId() + ":" + ore.getData() + "." + ore.getId() + ".Group", ore.getGroup().getId());
            }
            // Files are saved only on this YAML path. Entries already cleared from the configs by
            // removeOre and removeGroup are written out here as well.
            saveFile();
        }
        if (plugin.Config.isDebug()) {
            WomOres.log("Saved.");
        }
    }

    /**
     * Creates the vein and group tables if absent, with the columns loadVeins reads. Each CREATE
     * has its own try, so a failure on one table is logged and the other is still attempted.
     */
    protected boolean checkDatabase() {
        try {
            String sqlquery = "CREATE TABLE IF NOT EXISTS `"+tableName+"` ("
                    + " `id` int(11) NOT NULL,"
                    + " `X` double NOT NULL,"
                    + " `Y` double NOT NULL,"
                    + " `Z` double NOT NULL,"
                    + " `World` varchar(50) COLLATE utf8_bin NOT NULL,"
                    + " `RespTime` double NOT NULL,"
                    + " `Material` smallint(6) NOT NULL,"
                    + " `Durability` tinyint(4) NOT NULL,"
                    + " `Group` smallint(6) NOT NULL,"
                    + " PRIMARY KEY (`id`),"
                    + " UNIQUE KEY `id` (`id`)"
                    + ") ENGINE=InnoDB DEFAULT CHARSET=utf8 COLLATE=utf8_bin;";
            Statement stmt = plugin.sql.db.createStatement();
            stmt.executeUpdate(sqlquery);
            stmt.close();
        } catch (SQLException ex) {
            WomOres.log.log(Level.SEVERE, null, ex);
        }
        try {
            String sqlquery = "CREATE TABLE IF NOT EXISTS `"+groupTableName+"` ("
                    + " `id` int(11) NOT NULL,"
                    + " `Name` varchar(50) COLLATE utf8_bin NOT NULL,"
                    + " `MaxType` tinyint(4) NOT NULL,"
                    + " `MaxOption` smallint(6) NOT NULL,"
                    + " `RequiredPerm` varchar(100) COLLATE utf8_bin NOT NULL,"
                    + " PRIMARY KEY (`id`),"
                    + " UNIQUE KEY `id` (`id`)"
                    + ") ENGINE=InnoDB DEFAULT CHARSET=utf8 COLLATE=utf8_bin;";
            Statement stmt = plugin.sql.db.createStatement();
            stmt.executeUpdate(sqlquery);
            stmt.close();
        } catch (SQLException ex) {
            WomOres.log.log(Level.SEVERE, null, ex);
        }
        return false;
    }
    
    /**
     * Returns the map's live key view rather than a copy, so it reflects later additions and
     * removals.
     */
    Iterable<Integer> getOresIdList() {
        return ores.keySet();
    }
    
    Iterable<Integer> getGroupsIdList() {
        return groups.keySet();
    }

    /**
     * Asks each group in turn and returns the first vein that any group reports as spawned at the
     * location. HashMap order decides which group is asked first.
     */
    Ore isOreSpawned(Location location) {
        WomOres.log("Checking if ore is spawned");
        for (OreGroup group : groups.values()) {
            Ore ore;
            WomOres.log("Checking group: " + group.getName());
            if ((ore = group.isSpawned(location)) != null) {
                return ore;
            }
        }
        WomOres.log("Returning null");
        return null;
    }

    /**
     * Stores the time on the vein, then hands the vein to its group's oreMined.
     */
    void oreMined(Ore ore, long time) {
        ore.setRespawnTime(time);
        ore.getGroup().oreMined(ore);
    }

    /**
     * Exact, case-sensitive match. The first group found in map order wins, and null is returned
     * when none matches.
     */
    OreGroup getGroupByName(String name) {
        for (OreGroup group : groups.values()) {
            if (group.getName().equals(name)) {
                return group;
            }
        }
        return null;
    }
    
    /**
     * Reads id 0 from the map, so it returns whichever group was last stored under 0.
     */
    OreGroup getDefaultGroup() {
        return groups.get(0);
    }

    /**
     * Scans every vein and matches on world and block coordinates through locEquals.
     */
    Ore isOreInLocation(Location location) {
        for (Ore ore : ores.values()) {
            if (locEquals(ore.getLocation(), location)) {
                return ore;
            }
        }
        return null;
    }

    /**
     * A new vein goes through the group's addNewOre, whereas loading uses addOre.
     */
    void addNewOre(Ore newOre) {
        ores.put(newOre.getId(), newOre);
        newOre.getGroup().addNewOre(newOre);
    }

    /**
     * The loop does not stop at a match, so when several veins share a block, the last one found
     * in map order is removed.
     */
    Ore removeOre(Location location) {
        Ore ore = null;
        for (Ore candidate : ores.values()) {
            if (locEquals(candidate.getLocation(), location)) {
                ore = candidate;
            }
        }
        if (ore != null) {
            // Clears the vein's fields and then its whole type:data.id section in the YAML config
            // before dropping it from its group and the map.
            oresConfig.set(ore.getTypeId() + ":" + ore.getData() + "." + ore.getId() + ".World", null);
            oresConfig.set(ore.getTypeId() + ":" + ore.getData() + "." + ore.getId() + ".X", null);
            oresConfig.set(ore.getTypeId() + ":" + ore.getData() + "." + ore.getId() + ".Y", null);
            oresConfig.set(ore.getTypeId() + ":" + ore.getData() + "." + ore.getId() + ".Z", null);
            oresConfig.set(ore.getTypeId() + ":" + ore.getData() + "." + ore.getId() + ".RespawnTime", null);
            oresConfig.set(ore.getTypeId() + ":" + ore.getData() + "." + ore.getId(), null);
            ore.getGroup().removeOre(ore);
            ores.remove(ore.getId());
        }
        return ore;
    }

    /**
     * Same exact, case-sensitive comparison as getGroupByName.
     */
    boolean isGroupNameTaken(String name) {
        for (OreGroup group : groups.values()) {
            if (group.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Overwrites any group already stored under the same id. The caller supplies the id.
     */
    void addGroup(OreGroup newGroup) {
        groups.put(newGroup.getId(), newGroup);
    }

    /**
     * Veins move to the default group (id 0) before this group is dropped. Its section leaves
     * groupsConfig, and its id is queued so the next SQL save deletes its row.
     */
    void removeGroup(OreGroup remGroup) {
        // Each vein is passed to the default group's addNewOre, as for a newly created vein, and
        // its group field is then pointed at that group.
        for (Ore ore : remGroup.getAllOres()) {
            groups.get(0).addNewOre(ore);
            ore.setGroup(groups.get(0));
        }
        groups.remove(remGroup.getId());
        groupsConfig.set(String.valueOf(remGroup.getId()), null);
        plugin.groupRemoveList.add(remGroup.getId());
    }

    /**
     * Runnable returned by createTimer. Each run calls timerTick on every group in the outer
     * groups map, passing the handler.
     */
    private class OreTimer implements Runnable {

        private final OreHandler oh;

        private OreTimer(OreHandler oh) {
            this.oh = oh;
        }

        public void run() {
            for (OreGroup group : groups.values()) {
                group.timerTick(oh);
            }
        }
    }

    /**
     * Rewrites the block only when its type or data differs from the vein's, e.g. a stone block at
     * a 14:0 vein. The true argument to setTypeIdAndData applies physics.
     */
    void spawnOre(Ore ore) {
        // The single | evaluates both comparisons and gives the same result as ||.
        if (ore.getLocation().getBlock().getTypeId() != ore.getTypeId()
                | ore.getLocation().getBlock().getData() != ore.getData()) {
            ore.getLocation().getBlock().setTypeIdAndData(ore.getTypeId(), ore.getData(), true);
            if (plugin.Config.isDebug()) {
                WomOres.log("Respawn: " + ore.getTypeId() + ":" + ore.getData() + " on location: "
                        + "X:" + ore.getLocation().getBlockX()
                        + ", Y:" + ore.getLocation().getBlockY()
                        + ", Z:" + ore.getLocation().getBlockZ());
            }
        }
    }

    /**
     * Compares the world and the block coordinates. Positions inside the same block match: X 10.2
     * and X 10.9 both floor to block 10.
     */
    static boolean locEquals(Location loc1, Location loc2) {
        // Objects.equals lets two null worlds match, and & evaluates every comparison instead of
        // stopping at the first mismatch.
        if (Objects.equals(loc1.getWorld(), loc2.getWorld())
                & loc1.getBlockX() == loc2.getBlockX()
                & loc1.getBlockY() == loc2.getBlockY()
                & loc1.getBlockZ() == loc2.getBlockZ()) {
            return true;
        }
        return false;
    }
}
