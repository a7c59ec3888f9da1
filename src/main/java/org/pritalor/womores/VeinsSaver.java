/*
 * Runnable that calls the plugin's OreHandler.saveVeins each time the scheduler runs it.
 */
package org.pritalor.womores;

public class VeinsSaver implements Runnable {

    private final WomOres plugin;

    public VeinsSaver(WomOres plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        plugin.OHandler.saveVeins();
    }
}
