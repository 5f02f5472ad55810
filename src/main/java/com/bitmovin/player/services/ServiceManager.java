package com.bitmovin.player.services;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the services of one player, each under its service class. Registering activates a
 * service and unregistering deactivates it. Services are looked up from several threads, so the
 * map is only touched under its own lock; activate and deactivate run outside it.
 */
public class ServiceManager implements ServiceLocator {
    private final Map<Class, Service> services = new HashMap<Class, Service>();

    /**
     * Stores the service under its service class, in place of any service held there, and then
     * activates it.
     */
    public void register(Service service) {
        synchronized (services) {
            services.put(service.getServiceClass(), service);
        }
        service.activate();
    }

    /**
     * Removes and then deactivates the service held under the given class. A class that holds no
     * service is ignored.
     */
    public void unregister(Class<? extends Service> serviceClass) {
        Service service;
        synchronized (services) {
            service = services.remove(serviceClass);
        }
        if (service != null) {
            service.deactivate();
        }
    }

    /**
     * @return the service registered under the given class, or null if there is none
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Service> T getService(Class<T> serviceClass) {
        synchronized (services) {
            return (T) services.get(serviceClass);
        }
    }
}
