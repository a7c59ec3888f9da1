// Stand-in of the Bukkit API (the server is the host; no registry serves it): the colour the plugin uses.
package org.bukkit;

public enum ChatColor {
    GOLD('6');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
