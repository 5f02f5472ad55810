// Stand-in for ExoPlayer's Scheduler: restarts a service when the device can download.
package com.google.android.exoplayer2.scheduler;

public interface Scheduler {

    /** Asks for {@code serviceAction} to be sent to the service of {@code servicePackage} once a network is up. */
    boolean schedule(String servicePackage, String serviceAction);

    /** Withdraws the request. */
    boolean cancel();
}
