/*
 * Handles an incoming push intent on IntentService's worker thread, fills placeholder keywords in
 * its 'msg' text with live data, then hands the intent to Batch for display. For a logged-in user
 * it first loads the profile to fill the first name, then loads the preferences, and only after
 * that checks the other keywords; otherwise the first-name keyword is blanked and the check runs
 * at once. checkForNotificationKeyWords picks one data source (weather, calendar or account
 * balance), and that source's callback fills its keyword and displays the notification. The fields
 * context, notificationIntent and text carry the message state across these asynchronous
 * callbacks, and replaceText writes each change back into the intent.
 */
package com.te.scaprim.batch;

import android.Manifest;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.batch.android.Batch;
import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.business.entities.HomeCalendar;
import com.te.scaprim.business.entities.Meteo;
import com.te.scaprim.business.entities.ProfileInfo;
import com.te.scaprim.business.entities.SodexoDataSolde;
import com.te.scaprim.business.entities.UserPreference;
import com.te.scaprim.business.enumerators.KeyWordsNotification;
import com.te.scaprim.business.enumerators.UserPreferenceType;
import com.te.scaprim.business.webservices.ErrorHandlingSubscriber;
import com.te.scaprim.business.webservices.PreferenceErrorHandlingSubscriber;
import com.te.scaprim.business.webservices.UserControllerErrorHandlingSubscriber;
import com.te.scaprim.business.webservices.WeatherErrorHandlingSubscriber;
import com.te.scaprim.utils.IntentUtils;
import com.te.scaprim.utils.MessageHandler;
import com.te.scaprim.utils.StringUtils;
import com.te.scaprim.utils.SubscriptionHandler;

import java.util.List;

import rx.Subscription;

public class PushService extends IntentService implements MessageHandler {
    /**
     * Collects every Subscription created in this service through addSubscription.
     */
    private final SubscriptionHandler subscriptionHandler = new SubscriptionHandler();
    private Context context;
    private Intent notificationIntent;
    private String text;

    public PushService() {
        // The name labels the worker thread that IntentService creates.
        super("Notifications Coeur Net");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Batch decides whether this intent is a push to show; any other intent gets only the
            // completion call below.
            if (Batch.Push.shouldDisplayPush(this, intent)) {
                context = this;
                notificationIntent = intent;
                // The text under the 'msg' extra is the string that all keyword replacement works
                // on.
                text = notificationIntent.getStringExtra("msg");
                if (ApplicationController.getSessionManager().isLogged()) {
                    loadAccount();
                } else {
                    replaceText(KeyWordsNotification.FIRSTNAME.getKeyWord(), "");
                    checkForNotificationKeyWords();
                }
            }
        } finally {
            // Placed in finally so PushReceiver is told this intent's work is done even when
            // handling throws.
            PushReceiver.completeWakefulIntent(intent);
        }
    }

    private void loadAccount() {
        // onNext fills the first name and onCompleted moves on to getPreferences; on error the
        // name is blanked and keyword checking starts directly, without loading preferences.
        Subscription subscription = ApplicationController.getProfileManager().getUser().subscribe(new UserControllerErrorHandlingSubscriber<ProfileInfo>(this) {
            @Override
            public void onCompleted() {
                getPreferences();
            }

            @Override
            public void onNext(ProfileInfo profileInfo) {
                replaceText(KeyWordsNotification.FIRSTNAME.getKeyWord(), profileInfo.getFirstname());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                replaceText(KeyWordsNotification.FIRSTNAME.getKeyWord(), "");
                checkForNotificationKeyWords();
            }
        });
        subscriptionHandler.addSubscription(subscription);
    }

    private void getPreferences() {
        Subscription subscription = ApplicationController.getProfileManager().getPreferences()
                .subscribe(new PreferenceErrorHandlingSubscriber<List<UserPreference>>(this, "") {
                    @Override
                    public void onCompleted() {
                        checkForNotificationKeyWords();
                    }

                    @Override
                    public void onNext(List<UserPreference> userPreferences) {
                        // The preferences are written into the current profile held by the profile
                        // manager.
                        UserPreferenceType.fillProfileWithPreferences(userPreferences, ApplicationController.getProfileManager()
                                .getCurrentProfileInfo());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // This does not call super, and it still goes on to keyword checking, just
                        // as onCompleted does.
                        checkForNotificationKeyWords();
                    }
                });
        subscriptionHandler.addSubscription(subscription);
    }

    /**
     * Only the first matching branch runs, in the order temperature, event hour or name, amount; a
     * text holding both the temperature and the event keywords gets only the temperature filled
     * before display.
     */
    private void checkForNotificationKeyWords() {

        if (text.contains(KeyWordsNotification.TEMPERATURE.getKeyWord())) {
            callMeteoWSForDefaultCity();

        } else if (text.contains(KeyWordsNotification.EVENT_HOUR.getKeyWord()) ||
                text.contains(KeyWordsNotification.EVENT_NAME.getKeyWord())) {
            getTodayEvents();

        } else if (text.contains(KeyWordsNotification.SODEXO_AMOUNT.getKeyWord())) {
            getSodexoAmount();

        } else {
            //Display normal notification with batch
            Batch.Push.displayNotification(context, notificationIntent);
        }
    }

    private void callMeteoWSForDefaultCity() {
        // The city name comes from a string resource.
        String defaultCity = ApplicationController.getAppContext().getString(R.string.meteo_default);

        if (StringUtils.isNotBlank(defaultCity)) {
            Subscription subscription = ApplicationController.getMeteoManager().getMeteo(defaultCity)
                    .subscribe(new WeatherErrorHandlingSubscriber<Meteo>(this) {
                        @Override
                        public void onCompleted() {
                            // Display waits for onCompleted, so the replacement made in onNext is
                            // already in the intent.
                            Batch.Push.displayNotification(context, notificationIntent);
                        }

                        @Override
                        public void onNext(Meteo meteo) {
                            // The temperature string is parsed and rounded to whole degrees, e.g.
                            // '21.5' becomes 22 and is inserted as '22'.
                            float temperature = Float.parseFloat(meteo.getTemperature());

                            int temperatureRound = Math.round(temperature);
                            String meteoTemperature = String.valueOf(temperatureRound);
                            replaceText(KeyWordsNotification.TEMPERATURE.getKeyWord(), meteoTemperature);
                        }
                    });
            subscriptionHandler.addSubscription(subscription);
        }
    }

    private void getTodayEvents() {
        // Calendar events are read only when both the read and the write calendar permissions are
        // granted.
        boolean isPermissionsGranted = IntentUtils.checkPermissions(context, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);

        if (isPermissionsGranted) {
            List<HomeCalendar> homeCalendarList = IntentUtils.readCalendarEvents(context);

            if (!homeCalendarList.isEmpty()) {
                // Only the first event in the returned list fills both the hour and the name
                // keywords.
                replaceText(KeyWordsNotification.EVENT_HOUR.getKeyWord(), homeCalendarList.get(0).getHour());
                replaceText(KeyWordsNotification.EVENT_NAME.getKeyWord(), homeCalendarList.get(0).getName());
                Batch.Push.displayNotification(context, notificationIntent);
            }
        }
    }

    private void getSodexoAmount() {
        Subscription subscription = ApplicationController.getSodexoManager().getSolde().subscribe(new ErrorHandlingSubscriber<SodexoDataSolde>(this) {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(SodexoDataSolde data) {
                // The amount keyword is filled and the notification shown only when the response
                // reports success; display happens here because onCompleted is empty.
                if (data.isSuccess()) {
                    replaceText(KeyWordsNotification.SODEXO_AMOUNT.getKeyWord(), data.getSolde().getSoldeMontant());
                    Batch.Push.displayNotification(context, notificationIntent);
                }
            }
        });
        subscriptionHandler.addSubscription(subscription);
    }

    /**
     * Does nothing when the keyword is absent; otherwise String.replace swaps every occurrence,
     * and the updated text is stored back in the 'msg' extra so the intent handed to Batch carries
     * it.
     */
    private void replaceText(String toReplace, String newWord) {
        if (text.contains(toReplace)) {
            text = text.replace(toReplace, newWord);
            notificationIntent.putExtra("msg", text);
        }
    }

    /**
     * These MessageHandler methods are empty, so any message or loader request routed to this
     * service has no effect.
     */
    @Override
    public void showDialogMessage(String message) {

    }

    @Override
    public void showDialogMessage(String title, String message) {

    }

    @Override
    public void showSnackMessage(String message) {

    }

    @Override
    public void showLoader() {

    }

    @Override
    public void hideLoader() {

    }
}
