// Stand-in of the Bukkit API: a configuration read from and written to YAML through snakeyaml.
// Keys always read back as strings: a key 5 as "5".
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    /** A missing file throws FileNotFoundException. */
    @Override
    public void load(File file) throws IOException, InvalidConfigurationException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            load(reader);
        }
    }

    /** Replaces what is held by what the reader gives; an empty text loads as empty. */
    public void load(Reader reader) throws InvalidConfigurationException {
        Object loaded;
        try {
            loaded = new Yaml().load(reader);
        } catch (YAMLException ex) {
            throw new InvalidConfigurationException("Invalid YAML", ex);
        }
        if (loaded != null && !(loaded instanceof Map)) {
            throw new InvalidConfigurationException("Top level is not a map of keys", null);
        }
        map.clear();
        if (loaded != null) {
            map.putAll(withStringKeys((Map<?, ?>) loaded));
        }
    }

    private static Map<String, Object> withStringKeys(Map<?, ?> source) {
        Map<String, Object> result = new LinkedHashMap<>();
        source.forEach((key, value) -> result.put(String.valueOf(key), value instanceof Map ? withStringKeys((Map<?, ?>) value) : value));
        return result;
    }

    @Override
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(options).dump(map));
    }
}
