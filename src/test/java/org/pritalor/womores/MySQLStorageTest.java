/*
 * Tests that WomOres, when config.yml turns on useMySQL and points at the womores_test database on
 * localhost, keeps veins and groups in the tables veins and groups. Each test starts from dropped
 * tables and writes config.yml into a temporary data folder before the harness enables the plugin.
 * It then drives the plugin with admin commands and wand clicks, and reads the rows back over its
 * own JDBC connection as space-joined strings. One test covers saving, reloading and deleting
 * removed rows in SQL mode; the other covers copying YAML-stored data into the tables with
 * /womigrate.
 */
package org.pritalor.womores;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Storage in the MariaDB database that .ci/run sets up on this machine. */
class MySQLStorageTest {

    @TempDir
    File folder;

    /**
     * Runs before each test, so rows left by an earlier test or run never reach the row
     * comparisons; IF EXISTS lets it pass on a fresh database.
     */
    @BeforeEach
    void dropTables() throws Exception {
        try (Connection db = connect(); Statement stmt = db.createStatement()) {
            stmt.executeUpdate("DROP TABLE IF EXISTS `veins`, `groups`");
        }
    }

    @Test
    void sqlModeSavesLoadsAndDeletesRemovedRows() throws Exception {
        // The plugin is enabled with useMySQL true, so save and load go to the tables rather than
        // the YAML files.
        PluginHarness h = start(true);
        h.command(h.admin, "wocreategroup deep quantity 3 womores.group.deep");
        h.command(h.admin, "wocreategroup doomed percent 40 p");
        // Veins created after this go into deep, so the vein at x 1 belongs to deep and the one at
        // x 2, made after switching back, to the default group.
        h.command(h.admin, "wogroup deep");
        Ore deepVein = h.vein(1, 16);
        h.command(h.admin, "wogroup default");
        Ore defaultVein = h.vein(2, 56);
        h.command(h.admin, "wosave");

        // Disables and re-enables the plugin, so the groups and veins checked below are the ones
        // loaded back from the tables.
        h.restart();
        OreHandler loaded = h.plugin.OHandler;
        OreGroup deep = loaded.getGroupByName("deep");
        assertEquals(OreGroup.QUANTITY, deep.getMaxType());
        assertEquals(3, deep.getMaxOption());
        assertEquals("womores.group.deep", deep.getPerm());
        // assertSame expects the loaded vein to point at the very group object the handler returns
        // by name, not at a copy.
        assertSame(deep, loaded.isOreInLocation(h.block(1).getLocation()).getGroup());
        assertEquals(deepVein.getRespawnTime(), loaded.isOreInLocation(h.block(1).getLocation()).getRespawnTime());
        assertSame(loaded.getDefaultGroup(), loaded.isOreInLocation(h.block(2).getLocation()).getGroup());

        // Removes the deep vein at x 1 and, after confirmation, the group doomed; the next save
        // must delete their rows, not just skip them.
        h.command(h.admin, "worem");
        h.click(h.admin, 1);
        h.command(h.admin, "woremgroup doomed");
        h.command(h.admin, "woconfirm");
        h.command(h.admin, "wosave");
        // Only the default vein is left: its id, material 56 and group id 0, the default group's
        // id. `Group` is backquoted because GROUP is an SQL keyword.
        assertEquals(List.of(defaultVein.getId() + " 56 0"), rows("SELECT id, Material, `Group` FROM veins"));
        // doomed has no row any more; default has id 0 and MaxType 1, and deep, a quantity group,
        // MaxType 2.
        assertEquals(List.of("0 default 1", deep.getId() + " deep 2"), rows("SELECT id, Name, MaxType FROM `groups` ORDER BY id"));
    }

    @Test
    void migrateWritesTheVeinsAndGroupsOfTheYamlFilesIntoTheTables() throws Exception {
        // The plugin starts with useMySQL false, so the vein and group are written to the YAML
        // files.
        PluginHarness h = start(false);
        h.command(h.admin, "wocreategroup deep quantity 3 womores.group.deep");
        h.command(h.admin, "wogroup deep");
        Ore vein = h.vein(1, 16);
        // The restart's disable saves to YAML and its enable loads from there, so /womigrate reads
        // data that went through the files.
        h.restart();

        h.command(h.admin, "womigrate");

        // The group's id is assigned by the plugin, so it is read back instead of fixed in the
        // test.
        int deep = h.plugin.OHandler.getGroupByName("deep").getId();
        assertEquals(List.of(vein.getId() + " 16 " + deep), rows("SELECT id, Material, `Group` FROM veins"));
        assertEquals(List.of("0 default 1", deep + " deep 2"), rows("SELECT id, Name, MaxType FROM `groups` ORDER BY id"));
    }

    /** Enables WomOres with config.yml's database settings pointing at the test database. */
    private PluginHarness start(boolean useMySQL) throws Exception {
        // The harness's server keeps a plugin's data in plugins/<name>, so config.yml must be
        // written here, before the harness constructor enables the plugin and reads it.
        File dataFolder = new File(folder, "plugins/WomOres");
        dataFolder.mkdirs();
        Files.writeString(new File(dataFolder, "config.yml").toPath(), "useMySQL: " + useMySQL + "\n"
                + "database: {host: localhost, user: womores, password: womores, type: mysql, database_name: womores_test}\n");
        return new PluginHarness(folder);
    }

    private static Connection connect() throws Exception {
        // Same host, database and credentials as the config.yml that start writes, so the test
        // reads the rows the plugin wrote.
        return DriverManager.getConnection("jdbc:mysql://localhost/womores_test", "womores", "womores");
    }

    private static List<String> rows(String query) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection db = connect(); Statement stmt = db.createStatement(); ResultSet result = stmt.executeQuery(query)) {
            while (result.next()) {
                // Joins the first three columns of each row; numeric columns come back as decimal
                // text, giving strings such as "0 default 1".
                rows.add(result.getString(1) + " " + result.getString(2) + " " + result.getString(3));
            }
        }
        return rows;
    }
}
