/*
 * Base for services: it keeps the class a service is registered under, an optional ServiceLocator
 * for finding other services, and an active flag that starts false and is toggled by activate and
 * deactivate. Subclasses that override these call super to keep the flag right.
 */
package com.bitmovin.player.services;

import org.apache.commons.lang3.Validate;

public abstract class BaseService implements Service {
    protected Class serviceClass;
    protected ServiceLocator locator;
    protected boolean active;

    public <T extends Service> BaseService(Class<T> serviceClass) {
        this(serviceClass, null);
    }

    public <T extends Service> BaseService(Class<T> serviceClass, ServiceLocator locator) {
        // A null service class makes Validate throw; a null locator is accepted.
        Validate.notNull(serviceClass);

        this.serviceClass = serviceClass;
        this.locator = locator;
        this.active = false;
    }

    @Override
    public void activate() {
        this.active = true;
    }

    @Override
    public void deactivate() {
        this.active = false;
    }

    @Override
    public <T extends Service> Class<T> getServiceClass() {
        return serviceClass;
    }

    @Override
    public boolean isActive() {
        return active;
    }
}
