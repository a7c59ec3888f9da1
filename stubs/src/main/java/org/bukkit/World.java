// Stand-in of the Bukkit API: a world that holds blocks by block coordinates (air where nothing was
// set) and records the items dropped in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    private final Server server;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final List<ItemStack> dropped = new ArrayList<>();

    public World(String name, Server server) {
        this.name = name;
        this.server = server;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(this, x, y, z));
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        dropped.add(item);
        server.print("Dropped " + item + " at " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ());
    }

    public List<ItemStack> getDroppedItems() {
        return dropped;
    }
}
