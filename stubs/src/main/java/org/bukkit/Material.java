// Stand-in of the Bukkit API: the one material the plugin names, with its numeric block id.
package org.bukkit;

public enum Material {
    AIR(0);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
