// Stand-in for NeoForge's ModConfigSpec: ranged values with defaults, loadable from a plain TOML file.
package net.neoforged.neoforge.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

    public Map<String, ConfigValue<?>> getValues() {
        return values;
    }

    // Reads `[section]` headers and `key = value` lines; unknown keys are ignored, numbers are clamped to their range.
    public void load(BufferedReader reader) throws IOException {
        String section = "";
        for (String line; (line = reader.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[")) {
                section = line.substring(1, line.indexOf(']')).strip() + ".";
                continue;
            }
            int eq = line.indexOf('=');
            if (eq > 0) {
                ConfigValue<?> value = values.get(section + line.substring(0, eq).strip());
                if (value != null) {
                    value.parse(line.substring(eq + 1).split("#")[0].strip());
                }
            }
        }
    }

    public static class Builder {
        private final ModConfigSpec spec = new ModConfigSpec();
        private final List<String> path = new ArrayList<>();

        /**
         * The comment text is thrown away, while NeoForge keeps it for the config file it writes.
         */
        public Builder comment(String... comment) {
            return this;
        }

        public Builder push(String section) {
            path.add(section);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(key(name), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(key(name), defaultValue, min, max));
        }

        public ModConfigSpec build() {
            return spec;
        }

        private String key(String name) {
            return path.isEmpty() ? name : String.join(".", path) + "." + name;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            spec.values.put(value.getPath(), value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private final Function<String, T> parser;
        private T value;

        ConfigValue(String path, T defaultValue, Function<String, T> parser) {
            this.path = path;
            this.parser = parser;
            this.value = defaultValue;
        }

        public String getPath() {
            return path;
        }

        /**
         * Gives the default until load or set changes it, whereas NeoForge throws if a value is
         * read before its config is loaded.
         */
        @Override
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        void parse(String text) {
            set(parser.apply(text));
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, int min, int max) {
            // Text that is not a valid number throws NumberFormatException out of load; NeoForge's
            // loader corrects such values instead of failing.
            super(path, defaultValue, s -> Math.max(min, Math.min(max, Integer.parseInt(s))));
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double defaultValue, double min, double max) {
            super(path, defaultValue, s -> Math.max(min, Math.min(max, Double.parseDouble(s))));
        }
    }
}
