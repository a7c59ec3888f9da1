/*
 * Reads typed settings with defaults: global options come from the plugin's main config, and
 * per-ore values come from oreConf under keys prefixed by an ore id.
 */
package org.pritalor.womores;

public class Configurations {
    private final WomOres plugin;

    public Configurations(WomOres plugin) {
        this.plugin = plugin;
    }

    public boolean isDebug() {
        // Debug logging stays on unless the config sets it false, and OreGroup checks this before
        // each of its log calls.
        return plugin.getConfig().getBoolean("debug", true);
    }

    public int getCacheTickTime() {
        return plugin.getConfig().getInt("caheTickTime", 20);
    }

    public Long getRespawnDelay(String id) {
        // The stored value is multiplied by 1000, so the default 5 yields 5000.
        return plugin.oreConf.getLong(id + ".respawn", 5) * 1000;
    }

    public int getMaxDrop(String id) {
        return plugin.oreConf.getInt(id + ".maxDrop", 4);
    }

    public int getMinDrop(String id) {
        return plugin.oreConf.getInt(id + ".minDrop", 1);
    }

    public boolean isMySQL() {
        return plugin.getConfig().getBoolean("useMySQL", false);
    }

    public String getDatabaseName() {
        return plugin.getConfig().getString("database.database_name", "womores");
    }

    public String getDropID(String id) {
        return plugin.oreConf.getString(id + ".dropsID");
    }

    public int getItemWand() {
        return plugin.getConfig().getInt("wandItem", 264);
    }
}
