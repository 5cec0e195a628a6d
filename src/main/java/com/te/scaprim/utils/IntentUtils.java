package com.te.scaprim.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;

import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.business.entities.HomeCalendar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Builds the intents the screens hand to other apps, and reads the device calendar.
 */
public final class IntentUtils {

    /**
     * The cursor columns follow this order, so indices 0, 1 and 2 below mean title, begin and
     * location.
     */
    private static final String[] CALENDAR_PROJECTION = new String[]{
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.EVENT_LOCATION
    };

    private IntentUtils() {
    }

    /**
     * True only when every permission given is granted.
     */
    public static boolean checkPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            // With no permissions given, the loop never runs and the answer is true.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The device calendar's events from now to the end of the day, earliest first. Needs the
     * READ_CALENDAR permission.
     */
    public static List<HomeCalendar> readCalendarEvents(Context context) {
        List<HomeCalendar> events = new ArrayList<>();

        Calendar endOfDay = Calendar.getInstance();
        // The range ends at 23:59:59 local time of the current day, so events after midnight are
        // left out.
        endOfDay.set(Calendar.HOUR_OF_DAY, 23);
        endOfDay.set(Calendar.MINUTE, 59);
        endOfDay.set(Calendar.SECOND, 59);

        // The provider throws a SecurityException when READ_CALENDAR has not been granted.
        Cursor cursor = CalendarContract.Instances.query(context.getContentResolver(), CALENDAR_PROJECTION,
                System.currentTimeMillis(), endOfDay.getTimeInMillis());
        // A device without a calendar provider answers no cursor at all.
        if (cursor != null) {
            // A new format is made on each call, so no SimpleDateFormat is shared between threads.
            SimpleDateFormat hourFormat = new SimpleDateFormat(Configuration.getInstance().getTimeFormat());
            try {
                while (cursor.moveToNext()) {
                    HomeCalendar event = new HomeCalendar();
                    event.setName(cursor.getString(0));
                    // BEGIN is epoch milliseconds; only the hour part is kept, in the configured
                    // format.
                    event.setHour(hourFormat.format(new Date(cursor.getLong(1))));
                    event.setPlace(cursor.getString(2));
                    events.add(event);
                }
            } finally {
                // The cursor is closed even if reading a row throws.
                cursor.close();
            }
        }
        return events;
    }

    public static Intent share(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    /**
     * Only e-mail apps answer a mailto intent.
     */
    public static Intent sendEmail(String to, String subject, String body) {
        // The mailto uri has no address; the recipient goes in EXTRA_EMAIL, which must be a String
        // array.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        return intent;
    }

    /**
     * Opens the dialer with the number filled in; nothing is called without the user.
     */
    public static Intent dialNumber(String phoneNumber) {
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
    }

    /**
     * Opens the deep link in the given app when it is installed, otherwise its store page.
     */
    public static Intent startNewApplication(Context context, String packageName, String deeplink) {
        Intent intent;
        // A non-null launch intent means the app is installed with a launcher activity; an app
        // installed without one also gets the store page.
        if (context.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
            // This limits the deep link to that app; if it has no matching activity, starting the
            // intent throws ActivityNotFoundException.
            intent.setPackage(packageName);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        // Needed so the intent can also be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * A chooser between the picture apps and the camera.
     */
    public static Intent getPickImageIntent(Context context) {
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("image/*");
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Intent chooser = Intent.createChooser(pickIntent, context.getString(R.string.profile_pick_image));
        // This lists the camera beside the picture apps in the same chooser.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePhotoIntent});
        return chooser;
    }

    /**
     * The picked picture's uri. The camera only returns a thumbnail, which is written to the app's
     * files so it gets a uri too. Null when the pick was cancelled or returned nothing.
     */
    public static Uri getUriFromResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        // Picture apps answer with a content uri.
        if (data.getData() != null) {
            return data.getData();
        }
        // A camera started without EXTRA_OUTPUT returns a small Bitmap under the "data" extra.
        Bitmap thumbnail = data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
        if (thumbnail == null) {
            return null;
        }
        // The timestamp keeps later captures from overwriting earlier ones; two captures in the
        // same millisecond would share a name.
        File file = new File(ApplicationController.getAppContext().getFilesDir(), "picture_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality is 90 out of 100.
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write is reported like a cancelled pick.
            return null;
        }
        return Uri.fromFile(file);
    }
}
