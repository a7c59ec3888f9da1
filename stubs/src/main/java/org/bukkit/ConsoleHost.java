// Stand-in host: loads the plugin jars named on the command line (data folders under
// ./plugins), ticks 20 times a second and runs console lines from standard input on that thread.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class ConsoleHost {
    private static final String HELP = "join <player> [permission ...] | hold <player> <itemId> | set <x> <y> <z> <id[:data]> [world]"
            + " | block <x> <y> <z> [world] | click <player> <x> <y> <z> [world] | break <player> <x> <y> <z> [world]"
            + " | <player> /<command> [args] | wait <seconds> | stop";

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        Server server = new Server(new File("."), System.out);
        for (String jar : args) {
            URL url = new File(jar).toURI().toURL();
            server.enablePlugin(new URLClassLoader(new URL[] {url}, ConsoleHost.class.getClassLoader()));
        }
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        server.print("Ready. " + HELP);

        Map<String, Player> players = new HashMap<>();
        long waitUntil = 0;
        for (long nextTick = System.currentTimeMillis(); ; nextTick += 50) {
            String line = System.currentTimeMillis() >= waitUntil ? lines.poll() : null;
            if (line != null && !line.isBlank()) {
                String[] w = line.trim().split("\\s+");
                try {
                    if (w[0].equals("stop")) {
                        break;
                    } else if (w[0].equals("wait")) {
                        waitUntil = System.currentTimeMillis() + (long) (Double.parseDouble(w[1]) * 1000);
                    } else if (w[0].equals("join")) {
                        players.put(w[1], new Player(w[1], new HashSet<>(Arrays.asList(w).subList(2, w.length)), server));
                        server.print(w[1] + " joined");
                    } else if (w[0].equals("hold")) {
                        player(players, w[1]).setItemInHand(new ItemStack(Integer.parseInt(w[2]), 1, (short) 0));
                    } else if (w[0].equals("set")) {
                        String[] id = w[4].split(":");
                        block(server, w, 1).setTypeIdAndData(Integer.parseInt(id[0]), Byte.parseByte(id.length > 1 ? id[1] : "0"), true);
                    } else if (w[0].equals("block")) {
                        Block block = block(server, w, 1);
                        server.print("Block " + w[1] + " " + w[2] + " " + w[3] + ": " + block.getTypeId() + ":" + block.getData());
                    } else if (w[0].equals("click")) {
                        Player player = player(players, w[1]);
                        server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, player.getItemInHand(), block(server, w, 2)));
                    } else if (w[0].equals("break")) {
                        BlockBreakEvent event = new BlockBreakEvent(block(server, w, 2), player(players, w[1]));
                        server.getPluginManager().callEvent(event);
                        if (!event.isCancelled()) {
                            // An uncancelled break only turns the block to air here and drops
                            // nothing; on a real Bukkit server, breaking a block in survival also
                            // drops its items.
                            event.getBlock().setType(Material.AIR);
                        }
                    } else if (w.length > 1 && w[1].startsWith("/")) {
                        server.dispatchCommand(player(players, w[0]), line.trim().substring(w[0].length()).trim().substring(1));
                    } else {
                        server.print("Unknown line. " + HELP);
                    }
                } catch (Exception ex) {
                    server.print("Error: " + ex);
                }
            }
            try {
                server.tick();
            } catch (RuntimeException ex) {
                server.print("Error in a task: " + ex);
            }
            Thread.sleep(Math.max(0, nextTick + 50 - System.currentTimeMillis()));
        }
        server.disablePlugins();
        server.print("Stopped.");
    }

    private static Player player(Map<String, Player> players, String name) {
        Player player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " has not joined");
        }
        return player;
    }

    /** The block at words[first..first+2], in the world that the line's last word names, else in "world". */
    private static Block block(Server server, String[] words, int first) {
        String last = words[words.length - 1];
        return server.getWorld(last.matches("[-\\d].*") ? "world" : last).getBlockAt(Integer.parseInt(words[first]), Integer.parseInt(words[first + 1]), Integer.parseInt(words[first + 2]));
    }
}
