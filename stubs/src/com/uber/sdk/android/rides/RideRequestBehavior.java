/*
 * Stand-in for the Uber Android SDK (not served by any registry here): a way to request a ride.
 */
package com.uber.sdk.android.rides;

import android.content.Context;

public interface RideRequestBehavior {

    void requestRide(Context context, RideParameters params);
}
