/*
 * Puts mined ores back: each run walks every ID in the plugin's shared location, material and
 * respawn-time maps and, once an ID's respawn time has passed, restores that location's block to
 * its material.
 */
package org.pritalor.womores;

public class OreRespawner implements Runnable{
    private final WomOres plugin;
    OreRespawner(WomOres plugin) {
        this.plugin = plugin;
    }
 
    @Override
    public void run() { 
        for (Integer ID : plugin.oresLocation.keySet()) {
            if(plugin.oresRespawnTime.get(ID) <= System.currentTimeMillis()) {
                spawnOre(ID);
            }
        }
    }
    private void spawnOre(Integer ID) {
        // Only a block whose type differs from the recorded material is set and logged, so an ore
        // still in place causes no block update or debug message.
        if (!plugin.oresLocation.get(ID).getBlock().getType().equals(plugin.oresMaterial.get(ID))) {
            plugin.oresLocation.get(ID).getBlock().setType(plugin.oresMaterial.get(ID));
            if (plugin.Config.isDebug()) {
                plugin.log("Respawn: " + plugin.oresMaterial.get(ID).name() + " on location: X:" + plugin.oresLocation.get(ID).getBlockX() + ", Y:" + plugin.oresLocation.get(ID).getBlockY() + ", Z:" + plugin.oresLocation.get(ID).getBlockZ());
            }
        }
    }
}
