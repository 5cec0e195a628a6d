/*
 * Stand-in for the Uber Android SDK (not served by any registry here): requests a ride by
 * opening the Uber app's uber://?action=setPickup deeplink built from the parameters, or the
 * same request on m.uber.com when no app handles it.
 */
package com.uber.sdk.android.rides;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.uber.sdk.core.client.SessionConfiguration;

public class RequestDeeplinkBehavior implements RideRequestBehavior {

    private final SessionConfiguration sessionConfiguration;

    public RequestDeeplinkBehavior(SessionConfiguration sessionConfiguration) {
        this.sessionConfiguration = sessionConfiguration;
    }

    @Override
    public void requestRide(Context context, RideParameters params) {
        Uri.Builder builder = Uri.parse("uber://").buildUpon()
                .appendQueryParameter("client_id", sessionConfiguration.getClientId())
                .appendQueryParameter("action", "setPickup");
        // Both locations must be set: a null pickup or drop-off throws a NullPointerException in
        // appendLocation. The SDK instead sends pickup=my_location for a missing pickup and leaves
        // out a missing drop-off.
        appendLocation(builder, "pickup", params.pickup);
        appendLocation(builder, "dropoff", params.dropoff);
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(intent.setData(builder.scheme("https").encodedAuthority("m.uber.com").encodedPath("/ul/").build()));
        }
    }

    private static void appendLocation(Uri.Builder builder, String name, RideParameters.Location location) {
        builder.appendQueryParameter(name + "[latitude]", String.valueOf(location.latitude))
                .appendQueryParameter(name + "[longitude]", String.valueOf(location.longitude));
        if (location.nickname != null) {
            builder.appendQueryParameter(name + "[nickname]", location.nickname);
        }
        if (location.address != null) {
            builder.appendQueryParameter(name + "[formatted_address]", location.address);
        }
    }
}
