// Stand-in of the Bukkit API: the kind of click a player makes.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_BLOCK
}
