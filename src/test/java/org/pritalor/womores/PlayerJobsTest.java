/*
 * Tests of what players and admins get from WomOres with YAML storage, each on a fresh harness in
 * its own temporary folder. Each test acts as a player would, through commands, right-clicks with
 * the held item, block breaks and scheduler ticks. It then checks both the printed replies and the
 * plugin's OreHandler. Blocks sit in a row at x 1, 2, 3 and so on, all at y 64, z 0. The admin
 * holds permissions womores.allores and womores.group.all.
 */
package org.pritalor.womores;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of players and admins, through WomOres as the stand-in server runs it, with YAML storage. */
class PlayerJobsTest {

    @TempDir
    File folder;
    PluginHarness h;
    Player admin;

    /**
     * Every test gets a newly enabled plugin on an empty folder, so no veins or groups carry over
     * between tests.
     */
    @BeforeEach
    void enable() throws Exception {
        h = new PluginHarness(folder);
        admin = h.admin;
    }

    @Test
    void wandClickOnAnOreBlockCreatesOneVeinThere() {
        // Types 16 and 56 are in the plugin's ore list and type 1 is not, so the click at x 3 is
        // expected to do nothing and print nothing.
        h.block(1).setTypeIdAndData(16, (byte) 0, true);
        h.block(2).setTypeIdAndData(56, (byte) 0, true);
        h.block(3).setTypeIdAndData(1, (byte) 0, true);

        // /woset toggles create mode: this call turns it on and the one at the end turns it off.
        assertTrue(h.command(admin, "woset").contains("Creating allowed"));
        assertTrue(h.click(admin, 1).contains("Vein created"));
        assertTrue(h.click(admin, 2).contains("Vein created"));
        assertTrue(h.click(admin, 1).contains("This block is vein. Can not create it again."));
        assertEquals("", h.click(admin, 3));

        // No /wogroup was given, so both veins land in the default group.
        assertEquals(2, h.plugin.OHandler.getDefaultGroup().getNumTotalOres());
        assertEquals(56, h.plugin.OHandler.isOreInLocation(h.block(2).getLocation()).getTypeId());
        assertNull(h.plugin.OHandler.isOreInLocation(h.block(3).getLocation()));
        assertTrue(h.command(admin, "woset").contains("Creating stopped."));
    }

    @Test
    void wandClickInRemoveModeRemovesAVein() {
        h.vein(1, 16);
        Ore kept = h.vein(2, 16);
        // Same x, y and z as the vein at x 2, but in the other world; the click there must find no
        // vein, so veins are matched by world as well as coordinates.
        Block sameBlockInNether = h.server.getWorld("world_nether").getBlockAt(2, 64, 0);
        sameBlockInNether.setTypeIdAndData(16, (byte) 0, true);

        assertTrue(h.command(admin, "worem").contains("Click to remove"));
        assertTrue(h.click(admin, sameBlockInNether).contains("There is no vein."));
        assertTrue(h.click(admin, 1).contains("Vein removed."));
        assertTrue(h.click(admin, 1).contains("There is no vein."));

        assertNull(h.plugin.OHandler.isOreInLocation(h.block(1).getLocation()));
        // Only the vein at x 2 is left, and it is the same object the harness returned when
        // creating it.
        assertEquals(List.of(kept), h.plugin.OHandler.getDefaultGroup().getAllOres());
    }

    @Test
    void createGroupTakesTypeMaxAndPermissionAndRefusesMistakes() {
        // Arguments are name, max type, max value and permission; "50%" below is accepted and
        // stored as 50.
        h.command(admin, "wocreategroup rare quantity 2 womores.group.rare");
        h.command(admin, "wocreategroup half percent 50% womores.group.half");

        OreGroup rare = h.plugin.OHandler.getGroupByName("rare");
        assertEquals(OreGroup.QUANTITY, rare.getMaxType());
        assertEquals(2, rare.getMaxOption());
        assertEquals("womores.group.rare", rare.getPerm());
        assertEquals(OreGroup.PERCENT, h.plugin.OHandler.getGroupByName("half").getMaxType());
        assertEquals(50, h.plugin.OHandler.getGroupByName("half").getMaxOption());

        // "amount" is not a max type, so the command is refused and no group is made.
        assertTrue(h.command(admin, "wocreategroup other amount 2 p").contains("MaxType not recognized"));
        assertNull(h.plugin.OHandler.getGroupByName("other"));
        assertTrue(h.command(admin, "wocreategroup rare percent 10 p").contains("This name exists."));
        // A name alone is the wrong number of arguments.
        assertTrue(h.command(admin, "wocreategroup rare").contains("Command args differs in length."));
    }

    @Test
    void removedGroupMovesItsVeinsToDefaultAndStaysRemovedAfterRestart() throws Exception {
        h.command(admin, "wocreategroup doomed quantity 5 p");
        h.command(admin, "wogroup doomed");
        Ore ore = h.vein(1, 16);
        // The save writes the group and its vein, so the later restart would bring doomed back
        // unless the removal is saved too.
        h.command(admin, "wosave");

        // /woconfirm with nothing pending only reports that nothing happened.
        assertTrue(h.command(admin, "woconfirm").contains("Nothing happened."));
        assertTrue(h.command(admin, "woremgroup nosuch").contains("This group does not exist!"));
        assertTrue(h.command(admin, "woremgroup default").contains("The default group can not be removed."));
        // Removal is two-step: /woremgroup asks for /woconfirm, and only the confirm removes the
        // group.
        assertTrue(h.command(admin, "woremgroup doomed").contains("Type /woconfirm"));
        assertTrue(h.command(admin, "woconfirm").contains("Group removed"));

        assertNull(h.plugin.OHandler.getGroupByName("doomed"));
        // The group's vein is moved to the default group, not removed.
        assertSame(h.plugin.OHandler.getDefaultGroup(), ore.getGroup());
        assertTrue(h.plugin.OHandler.getDefaultGroup().getAllOres().contains(ore));

        h.command(admin, "wosave");
        h.restart();
        assertNull(h.plugin.OHandler.getGroupByName("doomed"));
        // After the reload the vein still points at group id 0, the default group.
        assertEquals(0, h.plugin.OHandler.isOreInLocation(h.block(1).getLocation()).getGroup().getId());
        // The name of a removed group can be used again.
        h.command(admin, "wocreategroup doomed quantity 5 p");
        assertNotNull(h.plugin.OHandler.getGroupByName("doomed"));
    }

    @Test
    void setGroupMovesClickedVeinsAndGroupSetsTheGroupOfNewOnes() {
        h.command(admin, "wocreategroup deep quantity 5 p");
        OreGroup deep = h.plugin.OHandler.getGroupByName("deep");
        Ore ore = h.vein(1, 16);

        // An unknown group name is refused before set-group mode starts.
        assertTrue(h.command(admin, "wosetgroup nosuch").contains("Group name not recognized!"));
        assertTrue(h.command(admin, "wosetgroup deep").contains("Click to set group"));
        assertTrue(h.click(admin, 1).contains("Vein group changed: deep"));
        // A block with no vein is refused, and the mode stays on until /wosetgroup is given
        // without a name.
        assertTrue(h.click(admin, 2).contains("This block is not a vein."));
        assertTrue(h.command(admin, "wosetgroup").contains("Grouping stopped."));
        assertSame(deep, ore.getGroup());
        // The vein has moved: deep now holds it alone and the default group is empty.
        assertEquals(List.of(ore), deep.getAllOres());
        assertTrue(h.plugin.OHandler.getDefaultGroup().getAllOres().isEmpty());

        assertTrue(h.command(admin, "wogroup nosuch").contains("Group name not recognized!"));
        h.command(admin, "wogroup deep");
        // /wogroup sets the group of veins created after it, not of existing ones.
        assertSame(deep, h.vein(3, 56).getGroup());
    }

    @Test
    void breakingAVeinDropsItsItemsAndIsRefusedWithoutBothPermissions() {
        h.vein(1, 16);
        h.vein(2, 21);
        h.vein(3, 56);
        // miner may dig every ore type (womores.allores) and holds the default group's permission.
        Player miner = h.player("miner", "womores.allores", "womores.group.default");

        for (int x = 1; x <= 2; x++) {
            BlockBreakEvent event = h.breakBlock(miner, x);
            // The event is cancelled, yet the block becomes air (0), so the plugin is expected to
            // do the mining and dropping itself.
            assertTrue(event.isCancelled());
            assertEquals(0, h.block(x).getTypeId());
        }
        // The world's own drop list, not a copy, so its size below also counts later drops.
        List<ItemStack> drops = h.world.getDroppedItems();
        // The vein at x 1 (type 16) is expected to drop 1 to 3 of item 263.
        assertEquals(263, drops.get(0).getTypeId());
        assertTrue(drops.get(0).getAmount() >= 1 && drops.get(0).getAmount() <= 3);
        // The vein at x 2 (type 21) is expected to drop 4 to 8 of item 351, with durability 4.
        assertEquals(351, drops.get(1).getTypeId());
        assertEquals(4, drops.get(1).getDurability());
        assertTrue(drops.get(1).getAmount() >= 4 && drops.get(1).getAmount() <= 8);
        // A mined vein is no longer reported as spawned.
        assertNull(h.plugin.OHandler.isOreSpawned(h.block(1).getLocation()));

        // noOre has the group permission but only type 16's permission, and noGroup has type 56's
        // permission but another group's. Each one lacks one of the two permissions the vein
        // needs.
        for (Player refused : List.of(h.player("noOre", "womores.16:0", "womores.group.default"),
                h.player("noGroup", "womores.56:0", "womores.group.other"))) {
            assertTrue(h.breakBlock(refused, 3).isCancelled());
            assertTrue(h.output.toString().contains("You can't dig this ore yet."));
            // A refused break leaves the ore in place and adds no drop.
            assertEquals(56, h.block(3).getTypeId());
        }
        assertEquals(2, drops.size());
        // With womores.56:0 and the group permission together the break goes through: the event is
        // cancelled but one more item drops.
        assertTrue(h.breakBlock(h.player("owner", "womores.56:0", "womores.group.default"), 3).isCancelled());
        assertEquals(3, drops.size());
    }

    @Test
    void timerRespawnsMinedVeinsAfterTheirDelayWithinTheGroupCap() throws Exception {
        // Sets type 16's respawn to 1. The test then waits 1.1 s of real time before the next
        // ticks, so the delay runs on the clock and not in ticks.
        h.plugin.oreConf.set("16:0.respawn", 1);
        // Group one allows 1 of its 2 veins at a time; group half, 50 percent of 2, also allows 1.
        h.command(admin, "wocreategroup one quantity 1 p");
        h.command(admin, "wogroup one");
        h.vein(1, 16);
        h.vein(2, 16);
        h.command(admin, "wocreategroup half percent 50 p");
        h.command(admin, "wogroup half");
        h.vein(3, 16);
        h.vein(4, 16);
        for (int x = 1; x <= 4; x++) {
            h.breakBlock(admin, x);
        }

        // These 40 ticks run at once, well under the 1 s respawn time, so no block may be back
        // yet.
        h.ticks(40);
        for (int x = 1; x <= 4; x++) {
            assertEquals(0, h.block(x).getTypeId(), "back before its respawn time");
        }
        Thread.sleep(1100);
        h.ticks(100);
        // A sum of 16 means exactly one of the two type-16 blocks is back and the other is still
        // air (0).
        assertEquals(16, h.block(1).getTypeId() + h.block(2).getTypeId(), "one of the quantity group's two");
        assertEquals(16, h.block(3).getTypeId() + h.block(4).getTypeId(), "half of the percent group's two");
    }

    @Test
    void veinsAndGroupsAreSavedByCommandTimerAndDisableAndLoadAgain() throws Exception {
        h.command(admin, "wocreategroup deep quantity 3 womores.group.deep");
        Ore first = h.vein(1, 16);
        assertTrue(h.command(admin, "wosave").contains("Saved"));
        // Stored keys nest as type:data, then vein id, then field, such as 16:0.<id>.X.
        assertTrue(storage("oreStorage.yml").contains("16:0." + first.getId() + ".X"));

        h.command(admin, "wogroup deep");
        Ore second = h.vein(2, 56);
        // 1200 ticks is one period of the saver task (see WomOresTest), so this save comes from
        // the timer, not from a command.
        h.ticks(1200);
        assertTrue(storage("oreStorage.yml").contains("56:0." + second.getId() + ".Group"));

        h.command(admin, "wocreategroup late percent 20 womores.group.late");
        h.server.disablePlugins();
        // No /wosave ran after late was created, so this entry shows that disabling saves the
        // groups.
        assertTrue(storage("groupsStorage.yml").contains(h.plugin.OHandler.getGroupByName("late").getId() + ".Name"));

        h.enable();
        OreHandler loaded = h.plugin.OHandler;
        OreGroup deep = loaded.getGroupByName("deep");
        assertEquals(OreGroup.QUANTITY, deep.getMaxType());
        assertEquals(3, deep.getMaxOption());
        assertEquals("womores.group.deep", deep.getPerm());
        assertEquals(OreGroup.PERCENT, loaded.getGroupByName("late").getMaxType());
        // The first vein was created before /wogroup deep, so it stays in the default group after
        // loading.
        assertSame(loaded.getDefaultGroup(), loaded.isOreInLocation(h.block(1).getLocation()).getGroup());
        Ore loadedSecond = loaded.isOreInLocation(h.block(2).getLocation());
        assertSame(deep, loadedSecond.getGroup());
        assertEquals(56, loadedSecond.getTypeId());
        assertEquals(second.getRespawnTime(), loadedSecond.getRespawnTime());

        h.command(admin, "wocreategroup newer quantity 1 p");
        // Ids given after a load are higher than the loaded ones, so new groups and veins can't
        // reuse a stored id.
        assertTrue(loaded.getGroupByName("newer").getId() > loaded.getGroupByName("late").getId());
        assertTrue(h.vein(3, 16).getId() > second.getId());

        h.server.disablePlugins();
        Path ores = new File(h.dataFolder, "oreStorage.yml").toPath();
        // An unclosed "broken: [" line at the top keeps the file from parsing as YAML when the
        // plugin enables.
        String malformed = "broken: [\n" + Files.readString(ores);
        Files.writeString(ores, malformed);
        h.enable();
        h.command(admin, "wosave");
        // After a failed load the file must stay as it was: /wosave may not overwrite it with the
        // empty data held in memory.
        assertEquals(malformed, Files.readString(ores), "a file that did not load is not saved over");
    }

    /**
     * Reads the file from disk on each call, so it shows the latest save rather than the plugin's
     * in-memory state.
     */
    private YamlConfiguration storage(String name) throws Exception {
        YamlConfiguration storage = new YamlConfiguration();
        storage.load(new File(h.dataFolder, name));
        return storage;
    }
}
