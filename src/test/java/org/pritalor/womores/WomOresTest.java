/*
 * Checks what enabling WomOres on an empty data folder sets up: four YAML files, the six ore keys,
 * two repeating tasks and the wand listener. It then checks that disabling saves the veins and
 * cancels the tasks.
 */
package org.pritalor.womores;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.scheduler.BukkitScheduler;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WomOresTest {

    @TempDir
    File folder;

    @Test
    void enablingOnAnEmptyFolderSetsUpAndDisablingSavesAndCancels() throws Exception {
        PluginHarness h = new PluginHarness(folder);

        for (String name : List.of("config.yml", "ore.yml", "oreStorage.yml", "groupsStorage.yml")) {
            assertTrue(new File(h.dataFolder, name).isFile(), name);
        }
        assertEquals(List.of("14:0", "15:0", "16:0", "21:0", "56:0", "73:0"), h.plugin.oresMaterials);
        List<BukkitScheduler.Task> tasks = h.server.getScheduler().getPendingTasks();
        // The pending tasks are expected in this order: the saver every 1200 ticks and another
        // task every 20.
        assertEquals(List.of(1200L, 20L), tasks.stream().map(task -> task.period).collect(Collectors.toList()));
        assertTrue(tasks.get(0).runnable instanceof VeinsSaver);
        // the listener is registered: a wand click makes a vein
        assertTrue(h.vein(5, 56) != null);

        h.server.disablePlugins();

        // tasks is the scheduler's live list, so both tasks must have been cancelled by the
        // disable.
        assertTrue(tasks.isEmpty());
        // The key is quoted because it holds a colon.
        assertTrue(Files.readString(new File(h.dataFolder, "oreStorage.yml").toPath()).contains("'56:0'"));
    }
}
