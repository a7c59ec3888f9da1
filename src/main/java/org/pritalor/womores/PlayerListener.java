/*
 * Handles two events for the plugin. A right-click on a block with the wand item runs the
 * operation held in the player's PlayerCommand, which creates, removes or regroups a vein through
 * the plugin's OreHandler. The operation and group are set by commands handled in WomOres. A vein
 * block is broken by hand instead of by the server when its "typeId:data" key is a vein material
 * and OreHandler reports it as spawned: permissions are checked, the block is cleared, a random
 * drop is spawned and the vein is handed back with its respawn time. All shared state lives on the
 * plugin object.
 */
package org.pritalor.womores;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Turns wand right-clicks into vein create (CREATING), remove (REMOVING) and regroup (GROUPING)
 * actions, depending on the operation the player picked by command. It also takes over the
 * breaking of spawned vein blocks.
 */
public class PlayerListener implements Listener {

    /**
     * Shared plugin state: the OreHandler, material keys, per-player commands, the next vein id
     * and the SQL connection.
     */
    private final WomOres plugin;
    /**
     * Picks the drop amount for each mined vein.
     */
    private Random rnd = new Random();

    PlayerListener(WomOres plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        boolean itemInHand = false;
        // getItem() is null for an empty hand, so the resulting NullPointerException counts as not
        // holding the wand; the wand is matched by numeric type id from the config.
        try {
            if (event.getItem().getTypeId() == WomOres.Config.getItemWand()) {
                itemInHand = true;
            }
        } catch (NullPointerException ex) {
            itemInHand = false;
        }
        
        // A playerCommands entry exists only after the player has run one of the plugin's
        // commands, so players who never did are ignored here.
        if (itemInHand && event.getAction().equals(Action.RIGHT_CLICK_BLOCK)
                && plugin.playerCommands.containsKey(event.getPlayer())) {
            // IDLE (toggled off) and any unknown value fall to default and do nothing.
            switch (plugin.playerCommands.get(event.getPlayer()).getOperation()) {
                case PlayerCommand.CREATING:
                    if (plugin.OHandler.isOreInLocation(event.getClickedBlock().getLocation()) != null) {
                        plugin.sendMessage(event.getPlayer(), "This block is vein. Can not create it again.");
                        break;
                    }

                    // Material keys are "typeId:data" strings read from ore.yml; clicking any
                    // other block does nothing and sends no message.
                    if (plugin.oresMaterials.contains(event.getClickedBlock().getTypeId() + ":" + event.getClickedBlock().getData())) {
                        // The vein takes the current freeOreId and the player's selected group;
                        // the id is bumped right after, which is why the debug log prints
                        // freeOreId - 1.
                        Ore newOre = new Ore(plugin.freeOreId, event.getClickedBlock().getLocation(), event.getClickedBlock().getTypeId(), event.getClickedBlock().getData(), plugin.playerCommands.get(event.getPlayer()).getGroup(), System.currentTimeMillis());

                        plugin.freeOreId++;
                        plugin.OHandler.addNewOre(newOre);

                        if (WomOres.Config.isDebug()) {
                            WomOres.log("Created Vein with ID: " + (plugin.freeOreId - 1) + " in group: " + newOre.getGroup().getName());
                        }
                        plugin.sendMessage(event.getPlayer(), "Vein created");
                    }
                    break;

                case PlayerCommand.REMOVING:
                    if (plugin.OHandler.isOreInLocation(event.getClickedBlock().getLocation()) != null) {
                        Ore ore = plugin.OHandler.removeOre(event.getClickedBlock().getLocation());
                        if (ore == null) {
                            plugin.sendMessage(event.getPlayer(), "Something went wrong!");
                            return;
                        }
                        plugin.sendMessage(event.getPlayer(), "Vein removed.");
                        // remember the id so it can be removed from the database
                        if (plugin.sql != null) {
                            // The id is queued only when an SQL connection exists, so the database
                            // can drop the row later.
                            plugin.oreRemoveList.add(ore.getId());
                            plugin.sendMessage(event.getPlayer(), "Marked for remove in database.");
                        }

                    } else {
                        plugin.sendMessage(event.getPlayer(), "There is no vein.");
                    }
                    break;
                case PlayerCommand.GROUPING:
                    Ore ore;
                    if ((ore = plugin.OHandler.isOreInLocation(event.getClickedBlock().getLocation())) == null) {
                        plugin.sendMessage(event.getPlayer(), "This block is not a vein. Can not change group.");
                        break;
                    }
                    if (plugin.oresMaterials.contains(event.getClickedBlock().getTypeId() + ":" + event.getClickedBlock().getData())) {
                        // The vein leaves its old group before setGroup replaces the reference; in
                        // the other order it would stay listed in the old group.
                        ore.getGroup().removeOre(ore);
                        ore.setGroup(plugin.playerCommands.get(event.getPlayer()).getGroup());
                        ore.getGroup().addNewOre(ore);
                        if (WomOres.Config.isDebug()) {
                            WomOres.log("Changed Vein with ID: " + ore.getId() + " to group: " + ore.getGroup().getName());
                        }
                        plugin.sendMessage(event.getPlayer(), "Vein group changed: " + ore.getGroup().getName());
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @EventHandler
    public void onPlayerBlockBreak(BlockBreakEvent event) {
        Ore ore;
        if (plugin.oresMaterials.contains(event.getBlock().getTypeId() + ":" + event.getBlock().getData())) {
            if ((ore = plugin.OHandler.isOreSpawned(event.getBlock().getLocation())) != null) {
                // Cancelling stops the server's own break and drops, so the block stays in place
                // when either permission check fails.
                event.setCancelled(true);
                if (hasOreDigPerm(ore.getTypeId() + ":" + ore.getData(), event.getPlayer()) & hasGroupDigPerm(ore.getGroup().getPerm(), event.getPlayer())) {
                    // The amount spans min to max inclusive: with min 1 and max 3, nextInt(3)
                    // gives 0 to 2, plus 1 gives 1 to 3.
                    event.getBlock().setType(Material.AIR);
                    // rnd.nextInt(Max - Min + 1) + Min;
                    int amount = rnd.nextInt(WomOres.Config.getMaxDrop(ore.getTypeId() + ":" + ore.getData()) + 1 - WomOres.Config.getMinDrop(ore.getTypeId() + ":" + ore.getData())) + WomOres.Config.getMinDrop(ore.getTypeId() + ":" + ore.getData());
                    String matData = WomOres.Config.getDropID(ore.getTypeId() + ":" + ore.getData());
                    int materialID = 0;
                    short subMaterial = 0;
                    // A drop of "5:2" gives item id 5 with sub-type 2, and a bare "5" keeps
                    // sub-type 0; on a parse error the values parsed so far are kept, the rest
                    // stay 0, and the drop is still spawned.
                    try {
                        if (matData.contains(":")) {

                            materialID = Integer.parseInt(matData.split(":")[0]);
                            subMaterial = Short.parseShort(matData.split(":")[1]);
                        } else {
                            materialID = Integer.parseInt(matData);
                        }
                    } catch (NumberFormatException ex) {
                        WomOres.log("ERROR: Syntax error in block drop for: " + ore.getTypeId());
                    }
                    event.getBlock().getLocation().getWorld().dropItemNaturally(event.getBlock().getLocation(), new ItemStack(materialID, amount, subMaterial));
                    // The respawn time is the current millisecond clock plus the delay configured
                    // for this material.
                    plugin.OHandler.oreMined(ore, System.currentTimeMillis() + WomOres.Config.getRespawnDelay(ore.getTypeId() + ":" + ore.getData()));
                } else {
                    plugin.sendMessage(event.getPlayer(), "You can't dig this ore yet.");
                }
            }
        }
    }

    /**
     * Allowed by the node "womores." plus the material key, such as "womores.14:0", or by
     * "womores.allores"; the single | evaluates both checks.
     */
    private boolean hasOreDigPerm(String material, Player player) {
        if (player.hasPermission("womores." + material) | player.hasPermission("womores.allores")) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Allowed by the group's own permission node or by "womores.group.all".
     */
    private boolean hasGroupDigPerm(String perm, Player player) {
        if (player.hasPermission(perm) | player.hasPermission("womores.group.all")) {
            return true;
        } else {
            return false;
        }
    }
}
