package com.ixtatia.guide.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Service locator: one instance per service class, registered by ProjectApplication.onCreate.
 */
public final class SL {

    /**
     * Marks a class that SL hands out.
     */
    public interface IService {
    }

    private static final Map<Class<?>, IService> sServices = new HashMap<>();

    private SL() {
    }

    public static <T extends IService> void register(Class<T> serviceClass, T service) {
        sServices.put(serviceClass, service);
    }

    /**
     * Throws IllegalStateException when no instance was registered for the class.
     */
    public static <T> T get(Class<T> serviceClass) {
        IService service = sServices.get(serviceClass);
        if (service == null) {
            throw new IllegalStateException("No service registered for " + serviceClass.getName());
        }
        return serviceClass.cast(service);
    }
}
