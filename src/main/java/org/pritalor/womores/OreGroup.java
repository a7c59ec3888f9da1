/*
 * Tracks a named group of ores and moves each one through lists: mined, then waiting after a
 * random pick, then spawned once its respawn time passes, and back to mined through oreMined.
 * createCache sorts the master list into spawned and mined, so ores added with addOre are sorted
 * only if they are added before it runs. timerTick refills the group up to a count or share and
 * hands every spawned ore to the OreHandler.
 */
package org.pritalor.womores;

import java.util.ArrayList;

import org.bukkit.Location;

class OreGroup {
    /**
     * These are the modes for maxType: PERCENT treats maxOption as a percentage of all ores, and
     * QUANTITY treats it as a count of spawned plus waiting ores.
     */
    public static final int PERCENT = 1;
    public static final int QUANTITY = 2;
    private ArrayList<Ore> ores = new ArrayList<>();
    private ArrayList<Ore> spawnedOres = new ArrayList<>();
    private ArrayList<Ore> waitingOres = new ArrayList<>();
    private ArrayList<Ore> minedOres = new ArrayList<>();
    private final String  name;
    private final int id;
    private int maxType = PERCENT;
    private int maxOption = 100;
    private String perm = "womores.group.default";

    OreGroup(String name, int id) {
        this.name = name;
        this.id = id;
    }

    void addOre(Ore o) {
        this.ores.add(o);
    }

    /**
     * Unlike addOre, the ore goes straight into the spawned list instead of waiting for
     * createCache to sort it.
     */
    void addNewOre(Ore o) {
        this.ores.add(o);
        this.spawnedOres.add(o);
    }

    void removeOre(Ore ore) {
        this.ores.remove(ore);
        if (this.spawnedOres.contains(ore)) {
            this.spawnedOres.remove(ore);
        }
        if (this.waitingOres.contains(ore)) {
            this.waitingOres.remove(ore);
        }
        if (this.minedOres.contains(ore)) {
            this.minedOres.remove(ore);
        }
    }

    int getNumTotalOres() {
        return this.ores.size();
    }

    Ore getOreById(int oreId) {
        Ore found = null;
        for (Ore o : this.ores) {
            if (o.getId() == oreId) {
                found = o;
                break;
            }
        }
        return found;
    }

    Ore getOreByLocation(Location location) {
        Ore found = null;
        for (Ore o : this.ores) {
            if (OreHandler.locEquals(o.getLocation(), location)) {
                found = o;
                break;
            }
        }
        return found;
    }

    int getId() {
        return this.id;
    }

    void setMaxType(int type) {
        this.maxType = type;
    }

    int getMaxType() {
        return this.maxType;
    }

    void setMaxOption(int value) {
        this.maxOption = value;
    }

    int getMaxOption() {
        return this.maxOption;
    }

    void setPerm(String perm) {
        this.perm = perm;
    }

    String getPerm() {
        return this.perm;
    }

    String getName() {
        return this.name;
    }

    void oreMined(Ore o) {
        this.minedOres.add(o);
        this.spawnedOres.remove(o);
    }

    void createCache() {
        for (Ore o : this.ores) {
            if (WomOres.Config.isDebug()) {
                WomOres.log("Processing ore: " + o.getId());
            }
            if (o.getRespawnTime() <= System.currentTimeMillis()) {
                if (WomOres.Config.isDebug()) {
                    WomOres.log(" -> spawnedOre");
                }
                this.spawnedOres.add(o);
                continue;
            }
            if (WomOres.Config.isDebug()) {
                WomOres.log(" -> minedOre");
            }
            this.minedOres.add(o);
        }
    }

    Ore isSpawned(Location location) {
        if (WomOres.Config.isDebug()) {
            WomOres.log("Checking if ore is spawned in group");
        }
        for (Ore ore : this.spawnedOres) {
            if (WomOres.Config.isDebug()) {
                WomOres.log("Checking ore: " + ore.getId());
            }
            if (!OreHandler.locEquals(ore.getLocation(), location)) continue;
            if (WomOres.Config.isDebug()) {
                WomOres.log("Returning ore: " + ore.getId());
            }
            return ore;
        }
        return null;
    }

    void timerTick(OreHandler oh) {
        // Move at most one waiting ore whose respawn time has passed to the spawned list
        for (Ore ore : this.waitingOres) {
            if (ore.getRespawnTime() > System.currentTimeMillis()) continue;
            this.spawnedOres.add(ore);
            // The break is required after removing inside the for-each, because continuing the
            // loop would throw ConcurrentModificationException.
            this.waitingOres.remove(ore);
            break;
        }
        if (this.maxType == QUANTITY) {
            if (this.spawnedOres.size() + this.waitingOres.size() < this.maxOption) {
                this.pickRandomOre();
            }
        } else if (this.maxType == PERCENT && this.getUsagePercent() < this.maxOption / 100.0f) {
            this.pickRandomOre();
        }
        // Every spawned ore is passed to the handler on each tick, not only the ones that just
        // became spawned.
        for (Ore o : this.spawnedOres) {
            oh.spawnOre(o);
        }
    }

    float getUsagePercent() {
        // Returns a fraction from 0 to 1, not a percent. With no ores, 0f/0 is NaN, so the PERCENT
        // comparison in timerTick is false and nothing is picked.
        return (float)(this.spawnedOres.size() + this.waitingOres.size()) / this.ores.size();
    }

    void pickRandomOre() {
        if (this.minedOres.size() < 1) {
            return;
        }
        // Picks uniformly among mined ores. The picked ore stays in waiting until a later tick
        // finds its respawn time has passed.
        int pick = WomOres.RANDOM.nextInt(this.minedOres.size());
        int index = 0;
        for (Ore o : this.minedOres) {
            if (index == pick) {
                this.waitingOres.add(o);
                this.minedOres.remove(o);
                break;
            }
            ++index;
        }
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter the group.
     */
    ArrayList<Ore> getAllOres() {
        return this.ores;
    }
}
