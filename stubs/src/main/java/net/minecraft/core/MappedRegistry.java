// Stand-in for the game's MappedRegistry: a registry that refuses new keys while frozen or already present.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceKey<T>, Holder.Reference<T>> byKey = new LinkedHashMap<>();
    private boolean frozen;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /**
     * The info argument is dropped in this stub, while the game's registry keeps it for each key.
     */
    public Holder.Reference<T> register(ResourceKey<T> entry, T value, RegistrationInfo info) {
        if (frozen) {
            throw new IllegalStateException("Registry is already frozen (trying to add key " + entry + ")");
        }
        if (byKey.containsKey(entry)) {
            throw new IllegalStateException("Adding duplicate key '" + entry + "' to registry " + key);
        }
        Holder.Reference<T> holder = new Holder.Reference<>(entry, value);
        byKey.put(entry, holder);
        return holder;
    }

    @Override
    public T get(ResourceKey<T> entry) {
        Holder.Reference<T> holder = byKey.get(entry);
        return holder == null ? null : holder.value();
    }

    @Override
    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> entry) {
        Holder.Reference<T> holder = byKey.get(entry);
        if (holder == null) {
            throw new IllegalStateException("Missing key in " + key + ": " + entry);
        }
        return holder;
    }

    public void freeze() {
        frozen = true;
    }

    public void unfreeze() {
        frozen = false;
    }
}
