// Stand-in for the game's RegistryOps: serializes like its delegate, and resolves registered values by key.
package net.minecraft.resources;

import com.mojang.serialization.DynamicOps;

import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;

public class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    private final RegistryAccess registryAccess;

    private RegistryOps(DynamicOps<T> delegate, RegistryAccess registryAccess) {
        this.delegate = delegate;
        this.registryAccess = registryAccess;
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, RegistryAccess registryAccess) {
        return new RegistryOps<>(delegate, registryAccess);
    }

    /**
     * A missing registry throws here, whereas the game's RegistryOps hands out its registry
     * lookups as Optionals.
     */
    public <E> Registry<E> registry(ResourceKey<? extends Registry<E>> key) {
        return registryAccess.registryOrThrow(key);
    }

    @Override
    public T createString(String value) {
        return delegate.createString(value);
    }

    @Override
    public T createMap(Map<String, T> map) {
        return delegate.createMap(map);
    }

    @Override
    public String getString(T input) {
        return delegate.getString(input);
    }

    @Override
    public T get(T input, String key) {
        return delegate.get(input, key);
    }
}
