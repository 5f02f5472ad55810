package com.bitmovin.player;

import android.app.Application;

import com.bitmovin.player.services.config.DefaultConfigProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Tests only (robolectric.properties): points the player's licence check at a test's server, for the
 * application of the test that set it; otherwise the player's own licence URL is used.
 */
@Implements(value = DefaultConfigProvider.class, isInAndroidSdk = false)
public class ShadowDefaultConfigProvider {

    private static Application application;
    private static String licenseUrl;

    @RealObject
    private DefaultConfigProvider realObject;

    static void setLicenseUrl(String url) {
        application = RuntimeEnvironment.getApplication();
        licenseUrl = url;
    }

    @Implementation
    public String getLicenseUrl() {
        if (application == RuntimeEnvironment.getApplication()) {
            return licenseUrl;
        }
        return reflector(ConfigProviderReflector.class, realObject).getLicenseUrl();
    }

    @ForType(DefaultConfigProvider.class)
    interface ConfigProviderReflector {
        @Direct
        String getLicenseUrl();
    }
}
