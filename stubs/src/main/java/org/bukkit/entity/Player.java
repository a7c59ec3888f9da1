// Stand-in of the Bukkit API: a player with a name, permissions and an item in hand; what it is
// told is printed after its name.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public class Player implements CommandSender {
    private final String name;
    private final Set<String> permissions;
    private final Server server;
    private ItemStack itemInHand;

    public Player(String name, Set<String> permissions, Server server) {
        this.name = name;
        this.permissions = permissions;
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        server.print(name + ": " + message);
    }

    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }

    public void setItemInHand(ItemStack item) {
        itemInHand = item;
    }
}
