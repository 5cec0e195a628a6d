/*
 * Stand-in for the Deezer Android SDK (not served by any registry here): outcome of the sign-in
 * started by DeezerConnect.authorize.
 */
package com.deezer.sdk.network.connect.event;

import android.os.Bundle;

public interface DialogListener {

    void onComplete(Bundle values);

    void onCancel();

    void onException(Exception e);
}
