/*
 * Holds one ore block's fixed identity (id, location, type id and data byte) plus its owning group
 * and a mutable respawn timestamp. OreGroup compares this timestamp with System.currentTimeMillis,
 * so it is an absolute time, not a delay.
 */
package org.pritalor.womores;

import org.bukkit.Location;

class Ore {
    private final int id;
    private final Location location;
    private final int material;
    private final byte durability;
    private long respawnTime;
    private OreGroup  group;

    Ore(int id, Location location, int material, byte durability, OreGroup  group, long respawnTime) {
        this.id = id;
        this.location = location;
        this.material = material;
        this.durability = durability;
        this.group = group;
        this.respawnTime = respawnTime;
    }

    int getId() {
        return this.id;
    }

    Location getLocation() {
        return this.location;
    }

    int getTypeId() {
        return this.material;
    }

    byte getData() {
        return this.durability;
    }

    long getRespawnTime() {
        return this.respawnTime;
    }

    void updateTime() {
        // Setting the time to now makes the ore count as due at once in createCache and timerTick.
        this.respawnTime = System.currentTimeMillis();
    }

    OreGroup  getGroup() {
        return this.group;
    }

    void setGroup(OreGroup  g) {
        this.group = g;
    }

    void setRespawnTime(long time) {
        this.respawnTime = time;
    }
}
