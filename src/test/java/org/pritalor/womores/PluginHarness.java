package org.pritalor.womores;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/**
 * WomOres enabled by the stand-in server on a data folder of the test's, driven as players drive
 * it: commands, right-clicks, breaks and ticks. Each call returns what the server printed.
 */
class PluginHarness {
    final ByteArrayOutputStream output = new ByteArrayOutputStream();
    final Server server;
    final World world;
    final File dataFolder;
    final Player admin;
    WomOres plugin;

    PluginHarness(File folder) throws Exception {
        server = new Server(folder, new PrintStream(output, true));
        world = server.getWorld("world");
        dataFolder = new File(folder, "plugins/WomOres");
        admin = player("admin", "womores.allores", "womores.group.all");
        enable();
    }

    void enable() throws Exception {
        plugin = (WomOres) server.enablePlugin(WomOres.class.getClassLoader());
    }

    void restart() throws Exception {
        server.disablePlugins();
        enable();
    }

    Player player(String name, String... permissions) {
        Player player = new Player(name, Set.of(permissions), server);
        player.setItemInHand(new ItemStack(264, 1, (short) 0));
        return player;
    }

    String command(Player player, String line) {
        output.reset();
        server.dispatchCommand(player, line);
        return output.toString();
    }

    String click(Player player, int x) {
        return click(player, block(x));
    }

    String click(Player player, Block block) {
        output.reset();
        server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, player.getItemInHand(), block));
        return output.toString();
    }

    BlockBreakEvent breakBlock(Player player, int x) {
        output.reset();
        BlockBreakEvent event = new BlockBreakEvent(block(x), player);
        server.getPluginManager().callEvent(event);
        return event;
    }

    /** The blocks of a test stand in a row at y 64, z 0. */
    Block block(int x) {
        return world.getBlockAt(x, 64, 0);
    }

    /** Places an ore block and makes it a vein of the admin's current group. */
    Ore vein(int x, int typeId) {
        block(x).setTypeIdAndData(typeId, (byte) 0, true);
        command(admin, "woset");
        click(admin, x);
        command(admin, "woset");
        return plugin.OHandler.isOreInLocation(block(x).getLocation());
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
        }
    }
}
