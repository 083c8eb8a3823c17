// Stand-in for NeoForge's ModConfigSpec: a config's sections and default values, kept in a night-config Config.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Predicate;

public class ModConfigSpec {
    private final CommentedConfig values;

    private ModConfigSpec(CommentedConfig values) {
        this.values = values;
    }

    public UnmodifiableConfig getValues() {
        return values;
    }

    public static class Builder {
        private final CommentedConfig values = TomlFormat.newConfig(LinkedHashMap::new);
        private final List<String> section = new ArrayList<>();

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return set(name, defaultValue, new ConfigValue<>());
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return set(name, defaultValue, new BooleanValue());
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            // The game rejects values outside min and max; this stub ignores both bounds.
            return set(name, defaultValue, new IntValue());
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return set(name, defaultValue, new DoubleValue());
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            // The game checks each list element with the validator; this stub ignores it.
            return set(name, defaultValue, new ConfigValue<>());
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }

        private <V> V set(String name, Object defaultValue, V value) {
            List<String> path = new ArrayList<>(section);
            path.add(name);
            values.set(path, defaultValue);
            return value;
        }
    }

    /**
     * The game's ConfigValue reads the loaded setting; these stub values hold nothing.
     */
    public static class ConfigValue<T> {
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
    }

    public static class IntValue extends ConfigValue<Integer> {
    }

    public static class DoubleValue extends ConfigValue<Double> {
    }
}
