package com.bitmovin.player.services;

/**
 * Looks up the services of one player by their service class.
 */
public interface ServiceLocator {
    /**
     * @return the service registered under the given class, or null if there is none
     */
    <T extends Service> T getService(Class<T> serviceClass);
}
