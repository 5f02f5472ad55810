/*
 * Drives VR viewing through the public player API under Robolectric. setUp builds a player from a
 * JSON configuration with a VR source, attaches a view, and lets 100 ms of main-looper time pass.
 * Each test then changes the direction in one of four ways: setting it, moving it, sending fake
 * gyroscope readings, or swapping in a touch provider. It then advances the looper clock with
 * frames and checks the resulting direction or the events its listeners collected. All four fields
 * are rebuilt before every test, so no state carries over between tests.
 */
package com.bitmovin.player;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.bitmovin.player.api.event.data.VRStereoChangedEvent;
import com.bitmovin.player.api.event.data.VRViewingDirectionChangeEvent;
import com.bitmovin.player.api.event.data.VRViewingDirectionChangedEvent;
import com.bitmovin.player.api.event.listener.OnVRStereoChangedListener;
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangeListener;
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.vr.orientation.MutableViewingDirection;
import com.bitmovin.player.vr.orientation.OrientationProvider;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * VR through the public player shown in a BitmovinPlayerView, whose renderer advances the viewing
 * direction once per frame. The source starts at yaw 10 inside a window of yaw -90..90 and pitch
 * -45..45, with change events at a threshold of 5 degrees and an interval of 0.5 s.
 */
@RunWith(RobolectricTestRunner.class)
public class VrTest {

    private Application app;
    private SensorManager sensorManager;
    private Sensor gyroscope;
    private BitmovinPlayer player;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The gyroscope is a shadow sensor registered with the shadow sensor manager, so rotate
        // can later push readings to whatever listener the player registered on it.
        gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensorManager).addSensor(gyroscope);

        // The temporary file only supplies a file URI for the progressive source; deleteOnExit
        // removes it when the test JVM ends.
        File media = File.createTempFile("vrtest", ".mp4");
        media.deleteOnExit();
        // Written with single quotes so it reads easily inside a Java string; the replace below
        // turns every one into a double quote before parsing, so no value here may contain an
        // apostrophe.
        String vr = "{'vrContentType':'SINGLE','startPosition':10,"
                + "'viewingDirectionChangeEventInterval':0.5,'viewingDirectionChangeThreshold':5,"
                + "'viewingWindow':{'minYaw':-90,'maxYaw':90,'minPitch':-45,'maxPitch':45}}";
        PlayerConfiguration config = PlayerConfiguration.fromJSON(("{'source':{'progressive':'"
                + media.toURI() + "','vr':" + vr + "}}").replace('\'', '"'));
        player = new BitmovinPlayer(app, config, false, false);
        // The view is not kept in a field; the tests reach it only through the frames it renders
        // as the looper advances.
        new BitmovinPlayerView(app, player);
        // Lets 100 ms of frames pass so the start position is in place before any test reads the
        // direction.
        frames(100);
    }

    /**
     * Advances Robolectric's main looper clock by millis and runs every task due in that time, so
     * time in these tests is counted in looper milliseconds, not wall-clock time.
     */
    private static void frames(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void viewingDirectionStartsAtStartPositionAndIsClampedToWindow() {
        // Right after setUp, yaw equals the configured startPosition of 10.
        assertEquals(10, player.getViewingDirection().getYaw(), 1e-9);

        // The arguments are read as pitch, roll, yaw: yaw 120 exceeds maxYaw 90 and pitch 60
        // exceeds maxPitch 45, so after a frame both sit on the window edge.
        player.setViewingDirection(new MutableViewingDirection(60, 0, 120));
        frames(50);

        ViewingDirection direction = player.getViewingDirection();
        assertEquals(90, direction.getYaw(), 1e-9);
        assertEquals(45, direction.getPitch(), 1e-9);
    }

    @Test
    public void moveViewingDirectionTurnsForAboutATenthOfASecond() {
        // Moving at x 100 and y -50 for about 0.1 s gives yaw 10 + 100 * 0.1 = 20 and pitch -50 *
        // 0.1 = -5; the tolerances 2.5 and 1.25 allow a quarter of each step.
        player.moveViewingDirection(new Gson().fromJson("{\"x\":100,\"y\":-50}", Vector3.class));
        frames(500);

        ViewingDirection direction = player.getViewingDirection();
        assertEquals(10 + 10, direction.getYaw(), 2.5);
        assertEquals(-5, direction.getPitch(), 1.25);
    }

    @Test
    public void changeEventsFollowThresholdAndInterval() {
        final List<Object> events = new ArrayList<>();
        player.addEventListener(new OnVRViewingDirectionChangeListener() {
            @Override
            public void onVRViewingDirectionChange(VRViewingDirectionChangeEvent event) {
                events.add("change");
            }
        });
        player.addEventListener(new OnVRViewingDirectionChangedListener() {
            @Override
            public void onVRViewingDirectionChanged(VRViewingDirectionChangedEvent event) {
                events.add("changed");
            }
        });

        // Yaw 14 is 4 degrees from the start 10, under the threshold 5, so 100 ms of frames fire
        // no event.
        player.setViewingDirection(new MutableViewingDirection(0, 0, 14));
        frames(100);
        assertTrue(events.isEmpty());

        // The turn from 14 to 30 passes the threshold, and the next set to 50 comes within the 0.5
        // s interval, so after 350 ms only one event has arrived.
        player.setViewingDirection(new MutableViewingDirection(0, 0, 30));
        frames(50);
        player.setViewingDirection(new MutableViewingDirection(0, 0, 50));
        frames(300);
        assertEquals(1, events.size());

        // Another second lets the interval elapse: a second change event arrives and then a
        // changed event, three in all.
        frames(1000);
        assertEquals(3, events.size());
        assertEquals("change", events.get(1));
        assertEquals("changed", events.get(2));
    }

    @Test
    public void gyroscopeTurnsViewWhileEnabled() {
        player.enableGyroscope();
        assertTrue(player.isGyroscopeEnabled());
        // The first reading at 1 s, with zero rate, gives the earlier timestamp; the second, at
        // 1.2 s, turns at 50 degrees per second, and 0.2 s * 50 adds 10 degrees to the start yaw
        // 10.
        rotate(0, 1_000_000_000L);
        rotate(Math.toRadians(50), 1_200_000_000L);
        frames(50);
        assertEquals(10 + 10, player.getViewingDirection().getYaw(), 1e-3);

        player.disableGyroscope();
        assertFalse(player.isGyroscopeEnabled());
        // Had this reading been used, 0.8 s at 50 degrees per second would add 40 degrees, so yaw
        // staying at 20 shows the disabled gyroscope is ignored.
        rotate(Math.toRadians(50), 2_000_000_000L);
        frames(50);
        assertEquals(10 + 10, player.getViewingDirection().getYaw(), 1e-3);
    }

    /**
     * Sends one gyroscope event to every listener on the shadow sensor manager, with the rate in
     * the second (y) value and the given timestamp; narrowing the radians to float loses far less
     * than the 1e-3 tolerance used above.
     */
    private void rotate(double yawRadiansPerSecond, long timestampNanos) {
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(gyroscope)
                .setValues(new float[] {0, (float) yawRadiansPerSecond, 0})
                .setTimestamp(timestampNanos)
                .build());
    }

    @Test
    public void touchControlSwitchesTheTouchProvider() {
        final boolean[] enabled = new boolean[1];
        // The provider reports yaw 20 only while enabled and 0 otherwise, so the player's yaw
        // shows whether enableTouchControl and disableTouchControl reached it.
        player.setTouchOrientationProvider(new OrientationProvider() {
            @Override
            public void enable() {
                enabled[0] = true;
            }

            @Override
            public void disable() {
                enabled[0] = false;
            }

            @Override
            public boolean isEnabled() {
                return enabled[0];
            }

            @Override
            public ViewingDirection getViewingDirection() {
                return new MutableViewingDirection(0, 0, enabled[0] ? 20 : 0);
            }
        });

        player.enableTouchControl();
        frames(50);
        assertTrue(player.isTouchControlEnabled());
        // Start yaw 10 plus the provider's 20.
        assertEquals(10 + 20, player.getViewingDirection().getYaw(), 1e-9);

        player.disableTouchControl();
        frames(50);
        assertFalse(player.isTouchControlEnabled());
        assertEquals(10, player.getViewingDirection().getYaw(), 1e-9);
    }

    @Test
    public void framesAfterDestroyPassWithoutError() {
        // There is no assertion: the test passes as long as running frames after destroy throws
        // nothing.
        player.destroy();
        frames(100);
    }

    @Test
    public void setStereoFiresOnlyOnChange() {
        final List<Boolean> events = new ArrayList<>();
        player.addEventListener(new OnVRStereoChangedListener() {
            @Override
            public void onVRStereoChanged(VRStereoChangedEvent event) {
                events.add(event.isStereo());
            }
        });

        // Setting the same value twice must fire only one event, and that event carries true.
        player.setStereo(true);
        player.setStereo(true);

        assertTrue(player.isStereo());
        assertEquals(1, events.size());
        assertTrue(events.get(0));
    }
}
