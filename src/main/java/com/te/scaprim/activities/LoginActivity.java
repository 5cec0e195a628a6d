/*
 * Drives the login screen. It switches between sign-in and sign-up modes, validates the email and
 * password fields, and starts the session, registration and password-reset web calls. Each call is
 * an RxJava subscription registered with the base activity's subscription handler. Sign-in is a
 * chain: session load, then remote profile fetch, then stored account load. If the profile has a
 * first name, preferences and address are fetched in parallel, and the navigation screen opens
 * once both have finished, whether they succeed or fail. Otherwise, and after each sign-up, the
 * onboarding wizard opens with three mandatory pages, and the loader shown at the start of a chain
 * is hidden only where that chain ends.
 */
package com.te.scaprim.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.irozon.library.HideKey;
import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.business.entities.Address;
import com.te.scaprim.business.entities.OnboardingElement;
import com.te.scaprim.business.entities.ProfileInfo;
import com.te.scaprim.business.entities.Session;
import com.te.scaprim.business.entities.UserPreference;
import com.te.scaprim.business.enumerators.OnboardingElementType;
import com.te.scaprim.business.enumerators.UserPreferenceType;
import com.te.scaprim.business.managers.ProfileInfoManager;
import com.te.scaprim.business.webservices.AddressControllerErrorHandlingSubscriber;
import com.te.scaprim.business.webservices.ForgottenPasswordErrorHandlingSubscriber;
import com.te.scaprim.business.webservices.PreferenceErrorHandlingSubscriber;
import com.te.scaprim.business.webservices.UserAuthenticationErrorHandlingSubscriber;
import com.te.scaprim.business.webservices.UserControllerErrorHandlingSubscriber;
import com.te.scaprim.business.webservices.UserRegistrationErrorHandlingSubscriber;
import com.te.scaprim.fragments.onboardingFragments.BaseOnboardingFragment;
import com.te.scaprim.utils.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscription;

public class LoginActivity extends BaseActivity {

    /**
     * A login screen that offers login via email/password.
     */

    // UI references.
    private EditText mEmailView;
    private EditText mPasswordView;
    private TextView logInButton;
    private TextView signIn;
    private TextView signUp;
    /**
     * Number of parallel calls (preferences and address) that must finish before the navigation
     * screen opens.
     */
    private final int wsTotalCalls = 2;
    /**
     * Shared by the getPreference and getAddress subscribers, which each add one on completion or
     * error. Example: preferences complete (1), then the address call fails (2), which equals
     * wsTotalCalls, so navigation starts and the counter goes back to 0 for a later login.
     */
    private int wsCallCounter = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        HideKey.initialize(this);

        // Must run before initSignInUpOptions, because this call assigns logInButton, which the
        // tab listeners relabel.
        fillBottomStripe(View.GONE, null, View.VISIBLE, getString(R.string.login_log_in));
        // An existing session skips the form and loads the account at once. The form below is
        // still wired so the screen works if the user comes back to it.
        if (ApplicationController.getSessionManager().isLogged()) {
            loadAccount();
        }
        // Set up the login form.
        mEmailView = (EditText) findViewById(R.id.email);
        mPasswordView = (EditText) findViewById(R.id.password);
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Only IME_NULL submits. Any other editor action returns false so the system
                // handles it as usual.
                if (id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        initSignInUpOptions();

        findViewById(R.id.right_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected state set by the tab listeners decides whether the stripe button
                // logs in or registers.
                if (signIn.isSelected())
                    attemptLogin();
                else {
                    // Only the password is passed; attemptSignUp reads the email and the
                    // confirmation field itself.
                    attemptSignUp(mPasswordView.getText().toString());
                }
            }
        });
        findViewById(R.id.forgotten_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String email = mEmailView.getText().toString();
                // The reset is offered only for an address that passes the same regex as login;
                // otherwise the error is shown on the email field and no dialog appears.
                if (isEmailValid(email)) {
                    AlertDialog alertDialog = DialogUtils.buildMessage(LoginActivity.this,
                            getString(R.string.login_forgotten_password),
                            getString(R.string.login_generate_new_password_confirmation),
                            android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The reset request is sent only after the user confirms with
                                    // the dialog's OK button.
                                    resetForgottenPassword(email);
                                }
                            });
                    alertDialog.show();
                } else {
                    mEmailView.requestFocus();
                    mEmailView.setError(getString(R.string.login_error_invalid_email));
                }
            }
        });
    }

    /**
     * Adds login colors to the base stripe and clears the right arrow's tint with a null filter.
     * logInButton is captured only when rightName is non-null, so a call without a right label
     * leaves the previous reference in place.
     */
    @Override
    void fillBottomStripe(int leftLayoutVisibility, String leftName, int rightLayoutVisibility, String rightName) {
        super.fillBottomStripe(leftLayoutVisibility, leftName, rightLayoutVisibility, rightName);
        findViewById(R.id.stripe_background).setBackgroundColor(ContextCompat.getColor(this, R.color.login_button_background));

        ((ImageView) findViewById(R.id.right_arrow)).setColorFilter(null);
        if (rightName != null) {
            logInButton = (TextView) findViewById(R.id.right_text);
            logInButton.setTextColor(ContextCompat.getColor(this, R.color.login_police));
        }
    }
    /**
     * Runs after loadAccount has set the current profile. onNext copies only the cover and profile
     * pictures from the stored account into it. On completion, a non-null first name starts the
     * preferences and address calls, whose second finisher hides the loader. A null first name
     * means the profile was never filled in, so the wizard opens and the loader is hidden here.
     */
    private void loadAccountByDAO(){
        Subscription subscription = ApplicationController.getProfileManager().loadAccountByDAO()
                .subscribe(new UserControllerErrorHandlingSubscriber<ProfileInfo>(this){
                    @Override
                    public void onCompleted(){

                        if(ApplicationController.getProfileManager().getCurrentProfileInfo().getFirstname()!=null){
                            getPreference();
                            getAddress();
                        }
                        else {
                            Intent intent = new Intent(LoginActivity.this, WizardGuideActivity.class);
                            ArrayList<OnboardingElement> list = addOnboardingPages();
                            intent.putParcelableArrayListExtra("ARG_ONBOARDING_PAGES", list);
                            LoginActivity.this.startActivity(intent);
                            hideLoader();
                        }

                    }


                    @Override
                    public void onNext(ProfileInfo response) {
                        if(response!=null){
                            ApplicationController.getProfileManager().getCurrentProfileInfo().setCoverPicture(response.getCoverPicture());
                            ApplicationController.getProfileManager().getCurrentProfileInfo().setProfilePicture(response.getProfilePicture());
                        }
                    }
                });

        subscriptionHandler.addSubscription(subscription);
    }
    /**
     * Shows the loader for the request. A successful response shows a message naming the email,
     * and completion hides the loader.
     */
    private void resetForgottenPassword(final String email) {
        showLoader();
        Subscription subscription = ApplicationController.getSessionManager().resetPassword(email)
                .subscribe(new ForgottenPasswordErrorHandlingSubscriber<Void>(this) {
                    @Override
                    public void onCompleted() {
                        hideLoader();
                    }

                    @Override
                    public void onNext(Void response) {
                        AlertDialog alertDialog = DialogUtils.buildMessage(LoginActivity.this, getString(R.string.login_email_sent_forgotten_password, email));
                        alertDialog.show();

                    }
                });
        subscriptionHandler.addSubscription(subscription);
    }

    /**
     * Sign-in is selected by default, so the stripe button logs in until the sign-up tab is
     * tapped. Each listener bolds its tab and sets it to 20 and the other to 14. It shows the
     * confirmation field only for sign-up and the forgotten-password link only for sign-in, and
     * relabels logInButton.
     */
    private void initSignInUpOptions() {
        signIn = (TextView) findViewById(R.id.sign_in);
        signIn.setSelected(true);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn.setTypeface(null, Typeface.BOLD);
                signUp.setTypeface(null, Typeface.NORMAL);
                signIn.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.login_police));
                signUp.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.login_police_unselected));
                signIn.setTextSize(20.0f);
                signUp.setTextSize(14.0f);
                signIn.setSelected(true);
                signUp.setSelected(false);
                findViewById(R.id.password_confirmation_layout).setVisibility(View.GONE);
                findViewById(R.id.forgotten_password).setVisibility(View.VISIBLE);
                logInButton.setText(getString(R.string.login_log_in));

            }
        });

        signUp = (TextView) findViewById(R.id.sign_up);
        signUp.setSelected(false);
        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn.setSelected(false);
                signUp.setSelected(true);
                signIn.setTypeface(null, Typeface.NORMAL);
                signUp.setTypeface(null, Typeface.BOLD);
                signUp.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.login_police));
                signIn.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.login_police_unselected));
                signIn.setTextSize(14.0f);
                signUp.setTextSize(20.0f);
                findViewById(R.id.password_confirmation_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.forgotten_password).setVisibility(View.GONE);
                logInButton.setText(getString(R.string.login_log_in_sign_up));

            }
        });

    }

    /**
     * Attempts to sign in the account specified by the login form.
     * If there are form errors (missing or invalid email), the
     * errors are presented and no actual login attempt is made.
     */
    private void attemptLogin() {

        // Reset errors.
        mEmailView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            mEmailView.requestFocus();
            mEmailView.setError(getString(R.string.login_error_field_required));
        } else if (!isEmailValid(email)) {
            mEmailView.requestFocus();
            mEmailView.setError(getString(R.string.login_error_invalid_email));
        } else {
            // Only the email is checked. The password goes to the session call as typed, even when
            // empty.
            signIn(email, password);
        }
    }

    /**
     * Completion does nothing; the chain continues from onNext, and loadAccount shows the loader
     * again, so it stays visible until the account flow ends.
     */
    private void signIn(final String email, final String password) {
        showLoader();
        Subscription subscription = ApplicationController.getSessionManager().loadSession(email, password)
                .subscribe(new UserAuthenticationErrorHandlingSubscriber<Session>(this) {
                    @Override
                    public void onCompleted() {


                    }

                    @Override
                    public void onNext(Session response) {
                         loadAccount();
                    }
                });
        subscriptionHandler.addSubscription(subscription);
    }

    /**
     * Stores the fetched profile as current before loadAccountByDAO runs, because that method's
     * onNext writes pictures into this same object. Completion, not onNext, triggers the next
     * step, so it runs after the profile has been stored.
     */
    private void loadAccount() {
        showLoader();
        Subscription subscription = ApplicationController.getProfileManager().getUser()
                .subscribe(new UserControllerErrorHandlingSubscriber<ProfileInfo>(this) {
                    @Override
                    public void onCompleted() {
                        loadAccountByDAO();
                    }

                    @Override
                    public void onNext(ProfileInfo profileInfo) {
                        ApplicationController.getProfileManager().setCurrentProfileInfo(profileInfo);
                        if(profileInfo.getBirthday() != null){

                            // The birthday arrives as a string of epoch milliseconds; Long.valueOf
                            // throws NumberFormatException for a non-numeric value.
                            Date date=new Date(Long.valueOf(profileInfo.getBirthday()));
                            // Rewrites the birthday as MM/dd/yyyy in the device time zone.
                            // Example: "0" becomes Date(0), which prints "01/01/1970" when the
                            // zone is UTC.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
                            String dateText = dateFormat.format(date);
                            ApplicationController.getProfileManager().getCurrentProfileInfo().setBirthday(dateText);
                        }

                    }
                });
        subscriptionHandler.addSubscription(subscription);
    }

    /**
     * One of the two parallel calls started by loadAccountByDAO. A non-null address is stored on
     * the current profile, and both completion and error count toward wsTotalCalls.
     */
    private void getAddress() {
        Subscription subscription = ApplicationController.getProfileManager().getAddress()
                .subscribe(new AddressControllerErrorHandlingSubscriber<Address>(this) {
                    @Override
                    public void onCompleted() {
                        // Whichever of the two calls finishes second hides the loader, opens the
                        // navigation screen and resets the counter. The first finisher only
                        // increments it.
                        wsCallCounter++;
                        if (wsCallCounter == wsTotalCalls) {
                            hideLoader();
                            final Intent intent = new Intent(LoginActivity.this, NavigationActivity.class);
                            LoginActivity.this.startActivity(intent);
                            wsCallCounter = 0;
                        }
                    }

                    @Override
                    public void onNext(Address response) {
                        if (response != null) {
                            ApplicationController.getProfileManager().getCurrentProfileInfo().setAddress(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed address call still counts, so navigation is not blocked by a
                        // missing address.
                        wsCallCounter++;
                        if (wsCallCounter == wsTotalCalls) {
                            hideLoader();
                            final Intent intent = new Intent(LoginActivity.this, NavigationActivity.class);
                            LoginActivity.this.startActivity(intent);
                            wsCallCounter = 0;
                        }
                    }
                });
        subscriptionHandler.addSubscription(subscription);
    }
    /**
     * The other parallel call. The returned preference list is written into the current profile by
     * UserPreferenceType.fillProfileWithPreferences.
     */
    private void getPreference() {
        Subscription subscription = ApplicationController.getProfileManager().getPreferences()
                .subscribe(new PreferenceErrorHandlingSubscriber<List<UserPreference>>(this,"") {
                    @Override
                    public void onCompleted() {
                        wsCallCounter++;
                        if (wsCallCounter == wsTotalCalls) {
                            hideLoader();
                            final Intent intent = new Intent(LoginActivity.this, NavigationActivity.class);
                            LoginActivity.this.startActivity(intent);
                            wsCallCounter = 0;
                        }
                    }

                    @Override
                    public void onNext(List<UserPreference> response) {

                        UserPreferenceType.fillProfileWithPreferences(response,ApplicationController.getProfileManager().getCurrentProfileInfo());
                    }
                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber handles the error first; the failure then counts
                        // toward the pair like a completion, so navigation still happens.
                        super.onError(e);
                        wsCallCounter++;
                        if (wsCallCounter == wsTotalCalls) {
                            hideLoader();
                            final Intent intent = new Intent(LoginActivity.this, NavigationActivity.class);
                            LoginActivity.this.startActivity(intent);
                            wsCallCounter = 0;
                        }
                    }
                });
        subscriptionHandler.addSubscription(subscription);
    }

    private boolean isEmailValid(String email) {
        Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher matcher = pattern.matcher(email);
        return matcher.find();
    }

    /**
     * Checks run in order and only the first failure is shown: email format, length of at least 8,
     * no spaces, then a matching confirmation. Example: "pass word1" has 10 characters, passes the
     * length test and is rejected for its space.
     */
    private void attemptSignUp(String password) {
        EditText confirmationPassword = (EditText) findViewById(R.id.password_confirmation);

        if (!isEmailValid(mEmailView.getText().toString())) {
            mEmailView.requestFocus();
            mEmailView.setError(getString(R.string.login_error_invalid_email));
        } else if (password.length() < 8) {
            mPasswordView.requestFocus();
            mPasswordView.setError(getString(R.string.login_error_too_short_password));
        } else if (password.contains(" ")) {
            mPasswordView.requestFocus();
            mPasswordView.setError(getString(R.string.login_error_spaces_password));
        } else if (!password.equals(confirmationPassword.getText().toString())) {
            confirmationPassword.requestFocus();
            confirmationPassword.setError(getString(R.string.login_error_confirmation_password));
        } else {
            // The confirmation value is sent too; by this point it equals the password.
            signUp(mEmailView.getText().toString(), password, confirmationPassword.getText().toString());
        }
    }

    /**
     * After registration succeeds, onNext logs in with the same credentials and stores the
     * session. Once that login completes, the onboarding preferences are cleared, the profile is
     * replaced with an empty one, and the wizard opens flagged as coming right after sign-up.
     */
    private void signUp (final String email, final String password, String matchingpassword) {
        showLoader();
        Subscription subscription = ApplicationController.getSessionManager().signUp(email, password, matchingpassword)
                .subscribe(new UserRegistrationErrorHandlingSubscriber<Void>(this) {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(Void response) {

                        // Logs in with the same credentials, registered with the same handler so
                        // it is tracked like the outer call.
                        Subscription subscription = ApplicationController.getSessionManager().loadSession(email, password)
                                .subscribe(new UserRegistrationErrorHandlingSubscriber<Session>(LoginActivity.this) {
                                    @Override
                                    public void onCompleted() {
                                        hideLoader();
                                        // Clears the shared onboarding answers and replaces the
                                        // profile with an empty one. The wizard then starts blank
                                        // and not with data from an earlier user.
                                        BaseOnboardingFragment.preferences.clear();
                                        ApplicationController.getProfileManager().setCurrentProfileInfo(new ProfileInfo());
                                        Intent intent = new Intent(LoginActivity.this, WizardGuideActivity.class);
                                        ArrayList<OnboardingElement> list = addOnboardingPages();
                                        intent.putParcelableArrayListExtra("ARG_ONBOARDING_PAGES", list);
                                        // Marks the wizard as opened straight after registration;
                                        // loadAccountByDAO's wizard launch does not set this
                                        // extra.
                                        intent.putExtra("ARG_PAGE_AFTER_SIGN_UP", true);
                                        LoginActivity.this.startActivity(intent);
                                    }

                                    @Override
                                    public void onNext(Session response) {
                                        // Stores the new session in ProfileInfoManager's static
                                        // field for later calls.
                                        ProfileInfoManager.currentSession = response;
                                    }
                                });
                        subscriptionHandler.addSubscription(subscription);

                    }
                });
        subscriptionHandler.addSubscription(subscription);
    }

    /**
     * Builds a new list on each call with three mandatory pages in this order: first name and last
     * name as QUESTION pages, then birthday as a BIRTHDAY page. Both wizard launches use it.
     */
    private ArrayList<OnboardingElement> addOnboardingPages() {
        final ArrayList<OnboardingElement> list = new ArrayList<>();

        OnboardingElement element = new OnboardingElement();
        element.setType(OnboardingElementType.QUESTION);
        element.setKey("firstname");
        element.setMandatory(true);
        list.add(element);
        element = new OnboardingElement();
        element.setType(OnboardingElementType.QUESTION);
        element.setKey("lastname");
        element.setMandatory(true);
        list.add(element);
        element = new OnboardingElement();
        element.setType(OnboardingElementType.BIRTHDAY);
        element.setKey("birthday");
        element.setMandatory(true);
        list.add(element);
        return list;
    }
}
