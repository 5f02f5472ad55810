package com.bitmovin.player.services;

/**
 * A part of the player that is kept in a {@link ServiceManager} under its service class. The
 * manager activates it on register and deactivates it on unregister.
 */
public interface Service {
    void activate();

    void deactivate();

    <T extends Service> Class<T> getServiceClass();

    boolean isActive();
}
