/*
 * Checks that the licence check waits for the delay set in the licensing configuration, sends one
 * request to the licence server, and turns the refusal into an error event with code 1016 while
 * the licence service's status becomes DENIED. The looper is stepped to 100 ms short of the 2000
 * ms delay to show that nothing has been sent yet, then stepped the final 100 ms. licenseStatus
 * reads the status through reflection on the player's serviceManager field.
 */
package com.bitmovin.player;

import android.app.Application;
import android.os.Looper;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.json.JsonConverter;
import com.bitmovin.player.services.ServiceManager;
import com.bitmovin.player.services.license.LicenseApi;
import com.bitmovin.player.services.license.LicenseStatus;
import com.bitmovin.stubs.LicenseServerStandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.bitmovin.player.LocalServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The licence check against the licence server stand-in, which refuses every licence.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseCheckTest {

    @Test
    public void refusedLicenceReachesErrorListenerAfterTheDelay() throws Exception {
        LicenseServerStandIn server = new LicenseServerStandIn(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The licence URL is set before the player is built, so the check goes to this server.
            LocalServer.useLicenseUrl(server.getUrl());
            // The configuration comes from JSON and sets only the licensing delay of 2000 ms.
            PlayerConfiguration config = JsonConverter.getInstance()
                    .fromJson("{\"licensing\":{\"delay\":2000}}", PlayerConfiguration.class);

            BitmovinPlayer player = new BitmovinPlayer(app, config, false, false);
            final List<ErrorEvent> errors = new ArrayList<ErrorEvent>();
            // The listener is added after construction. The check waits for the delay, so its
            // error still arrives afterwards.
            player.addEventListener(new OnErrorListener() {
                @Override
                public void onError(ErrorEvent event) {
                    errors.add(event);
                }
            });

            // 1900 ms of looper time plus 100 ms of real time leaves the 2000 ms delay unmet, so
            // no request may have arrived.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
            Thread.sleep(100);
            assertTrue(server.getRequests().isEmpty());

            // These 100 ms bring the looper time to the 2000 ms delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            waitFor(() -> !errors.isEmpty());

            // Exactly one request was sent, and it carries the application's package as its domain
            // and has no key.
            assertEquals(1, server.getRequests().size());
            JsonObject request = new JsonParser().parse(server.getRequests().get(0)).getAsJsonObject();
            assertEquals(app.getPackageName(), request.get("domain").getAsString());
            assertFalse(request.has("key"));
            assertEquals("2.13.0", request.get("version").getAsString());

            assertEquals(1, errors.size());
            // A refusal is reported as error code 1016.
            assertEquals(1016, errors.get(0).getCode());
            assertEquals("The player license was denied", errors.get(0).getMessage());
            assertEquals(LicenseStatus.DENIED, licenseStatus(player));
        } finally {
            server.stop();
        }
    }

    /** The player exposes no licence status; it is read from the player's own service registry. */
    private static LicenseStatus licenseStatus(BitmovinPlayer player) throws Exception {
        // The field is looked up by its exact name, so renaming it in the player breaks this
        // helper.
        Field field = BitmovinPlayer.class.getDeclaredField("serviceManager");
        field.setAccessible(true);
        return ((ServiceManager) field.get(player)).getService(LicenseApi.class).getLicenseStatus();
    }
}
