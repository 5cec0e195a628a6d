/*
 * Runs a multi-page onboarding wizard: onCreate turns the OnboardingElement list from the
 * launching intent into one fragment per page. currentIndex moves through that list via the
 * previous and skip buttons and nextFragment, and updateBottomBar redraws the bar after each move.
 * Answers gather in the static onboardingProfileInfo, a clone of the current profile, and in the
 * static BaseOnboardingFragment.preferences list, both reset in every onCreate. On the last page,
 * updateCurrentProfileInfo sends only what changed as up to three web-service calls and opens
 * NavigationActivity on the profile once all of them have completed.
 */
package com.te.scaprim.activities;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.irozon.library.HideKey;
import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.business.builders.HomeBuilder;
import com.te.scaprim.business.entities.Address;
import com.te.scaprim.business.entities.OnboardingElement;
import com.te.scaprim.business.entities.ProfileInfo;
import com.te.scaprim.business.entities.UserPreference;
import com.te.scaprim.business.enumerators.UserPreferenceType;
import com.te.scaprim.business.webservices.ErrorHandlingSubscriber;
import com.te.scaprim.business.webservices.PreferenceErrorHandlingSubscriber;
import com.te.scaprim.fragments.onboardingFragments.BaseOnboardingFragment;
import com.te.scaprim.fragments.onboardingFragments.OnboardingAddressFragment;
import com.te.scaprim.fragments.onboardingFragments.OnboardingAllergiesFragment;
import com.te.scaprim.fragments.onboardingFragments.OnboardingBirthdayFragment;
import com.te.scaprim.fragments.onboardingFragments.OnboardingCompanyFragment;
import com.te.scaprim.fragments.onboardingFragments.OnboardingHobbiesFragment;
import com.te.scaprim.fragments.onboardingFragments.OnboardingSimpleFragment;
import com.te.scaprim.fragments.onboardingFragments.OnboardingSodexoFragment;
import com.te.scaprim.fragments.onboardingFragments.OnboardingTransportFragment;
import com.te.scaprim.fragments.onboardingFragments.OnboardingWorktimeFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Subscription;

public class WizardGuideActivity extends BaseActivity {
    public static final String ARG_ONBOARDING_PAGES = "ARG_ONBOARDING_PAGES";
    public static final String ARG_PAGE_AFTER_SIGN_UP = "ARG_PAGE_AFTER_SIGN_UP";
    /**
     * Public and static, so other classes can reach the wizard's working copy; onCreate replaces
     * it with a fresh clone each time, so edits from an earlier run are dropped.
     */
    public static ProfileInfo onboardingProfileInfo;

    /**
     * Built in the same order as pages, so currentIndex indexes both lists; updateBottomBar relies
     * on this when it reads pages.get(currentIndex).isMandatory().
     */
    private final List<Fragment> fragmentList = new ArrayList<>();
    private List<OnboardingElement> pages;
    private int currentIndex = 0;
    /**
     * Stays true unless the intent carries extras; if extras exist but lack the key, getBoolean
     * yields false.
     */
    private boolean pageAfterSignUp = true;
    /**
     * The address page type that comes last in the list decides the value; ADDRESS_TRANSPORT makes
     * cancel send the transport redirection.
     */
    private boolean addressFromHomePage = true;
    /**
     * Counts completed calls, while wsTotalCalls counts started ones; both are reset at the start
     * of each submit.
     */
    private int wsCallsCounter = 0;
    private int wsTotalCalls = 0;

    public WizardGuideActivity() {
        super();
        shouldBeAnalysedWithFirebase = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard_guide);
        HideKey.initialize(this);

        // The preference list is static and shared with the fragments, so it is emptied here;
        // otherwise answers from an earlier wizard run would be sent again.
        BaseOnboardingFragment.preferences.clear();
        onboardingProfileInfo = (ProfileInfo) ApplicationController.getProfileManager().getCurrentProfileInfo().clone();
        // The loop below dereferences this list, so the intent must carry ARG_ONBOARDING_PAGES.
        pages = getIntent().getParcelableArrayListExtra(ARG_ONBOARDING_PAGES);

        if (getIntent().getExtras() != null) {
            pageAfterSignUp = getIntent().getExtras().getBoolean(ARG_PAGE_AFTER_SIGN_UP);
        }

        for (OnboardingElement page : pages) {
            switch (page.getType()) {
                case QUESTION:
                    // The boolean marks the final page: with 3 pages, the page at index 2 gives 2
                    // + 1 == 3, so only that page is created as last.
                    fragmentList.add(OnboardingSimpleFragment.create(page.getKey(), (pages.indexOf(page) + 1) == pages.size()));
                    break;
                case BIRTHDAY:
                    fragmentList.add(OnboardingBirthdayFragment.create(page.getKey(), (pages.indexOf(page) + 1) == pages.size()));
                    break;
                case ADDRESS_HOME:
                    addressFromHomePage = true;
                    fragmentList.add(OnboardingAddressFragment.create(page.getKey(), (pages.indexOf(page) + 1) == pages.size()));
                    break;
                case ADDRESS_TRANSPORT:
                    addressFromHomePage = false;
                    fragmentList.add(OnboardingAddressFragment.create(page.getKey(), (pages.indexOf(page) + 1) == pages.size()));
                    break;
                case WORKTIME:
                    fragmentList.add(OnboardingWorktimeFragment.create(page.getKey(), (pages.indexOf(page) + 1) == pages.size()));
                    break;
                case SODEXO:
                    fragmentList.add(OnboardingSodexoFragment.create(page.getKey(), (pages.indexOf(page) + 1) == pages.size()));
                    break;
                case COMPANY:
                    fragmentList.add(OnboardingCompanyFragment.create(page.getKey(), (pages.indexOf(page) + 1) == pages.size()));
                    break;
                case TRANSPORT:
                    fragmentList.add(OnboardingTransportFragment.create(page.getKey(), (pages.indexOf(page) + 1) == pages.size()));
                    break;
                case HOBBIES:
                    fragmentList.add(OnboardingHobbiesFragment.create(page.getKey(), (pages.indexOf(page) + 1) == pages.size()));
                    break;
                case ALLERGIES:
                    fragmentList.add(OnboardingAllergiesFragment.create(page.getKey(), (pages.indexOf(page) + 1) == pages.size()));
                    break;
            }
        }
        initButtons();
        // Shows page 0 first, so an empty page list throws here.
        replaceCurrentFragment(fragmentList.get(currentIndex));
        updateBottomBar();
        updateBackgroundColor();
    }

    private void updateBackgroundColor() {
        HomeBuilder homeBuilder = new HomeBuilder();
        CoordinatorLayout coordinatorLayout = findViewById(R.id.background_layout);
        coordinatorLayout.setBackground(homeBuilder.buildHome().getBackgroundColor());
    }

    private void initButtons() {
        findViewById(R.id.previous_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previousBtnAction();
            }
        });

        findViewById(R.id.skip_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping on the last page submits just like finishing it, although
                // updateBottomBar hides skip on that page.
                if (currentIndex < fragmentList.size() - 1) {
                    currentIndex++;
                    replaceCurrentFragment(fragmentList.get(currentIndex));
                    updateBottomBar();
                } else {
                    updateCurrentProfileInfo();
                }
            }
        });

        findViewById(R.id.cancel_onboarding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelBtnAction();
            }
        });
    }

    /**
     * Has no lower bound check; it relies on the previous button being invisible on page 0 and on
     * the guard in onBackPressed.
     */
    private void previousBtnAction() {
        currentIndex--;
        replaceCurrentFragment(fragmentList.get(currentIndex));
        updateBottomBar();
    }

    private void cancelBtnAction() {
        Intent intent = new Intent(this, NavigationActivity.class);
        // When the transport address page set the flag, NavigationActivity gets
        // ARG_TRANSPORT_REDIRECTION instead of the default screen.
        if (!addressFromHomePage) {
            intent.putExtra("ARG_TRANSPORT_REDIRECTION", 1);
        }
        startActivity(intent);
    }

    private void replaceCurrentFragment(Fragment fragment) {
        // Each move pushes a back-stack entry, but onBackPressed never calls super, so the back
        // key does not pop these; it steps back through previousBtnAction instead.
        getFragmentManager().beginTransaction().replace(R.id.fragment_frame, fragment).addToBackStack(null).commit();
    }

    private void createAddress(Address address) {
        showLoader();
        // onNext stores the server's returned address on the live profile, and onCompleted counts
        // this call toward the total.
        Subscription subscription = (ApplicationController.getProfileManager().createAddress(address)).subscribe(new ErrorHandlingSubscriber<Address>(this) {
            @Override
            public void onCompleted() {
                // In RxJava an errored stream never reaches onCompleted, so a failed call keeps
                // the counter below the total and no redirect happens.
                wsCallsCounter++;
                if (wsCallsCounter == wsTotalCalls) {
                    goToProfileIntent();
                }
            }
            @Override
            public void onNext(Address address) {
                ApplicationController.getProfileManager().getCurrentProfileInfo().setAddress(address);
            }
        });
        subscriptionHandler.addSubscription(subscription);
    }

    private void updateAddress(Address address) {
        showLoader();
        Subscription subscription = (ApplicationController.getProfileManager().updateAddress(address)).subscribe(new ErrorHandlingSubscriber<Address>(this) {
            @Override
            public void onCompleted() {
                wsCallsCounter++;
                if (wsCallsCounter == wsTotalCalls) {
                    goToProfileIntent();
                }
            }
            @Override
            public void onNext(Address address) {
                ApplicationController.getProfileManager().getCurrentProfileInfo().setAddress(address);
            }
        });
        subscriptionHandler.addSubscription(subscription);
    }

    private void updateUser(ProfileInfo profileInfo) {
        showLoader();
        Subscription subscription = (ApplicationController.getProfileManager().updateUser(profileInfo)).subscribe(new ErrorHandlingSubscriber<ProfileInfo>(this) {
            @Override
            public void onCompleted() {
                wsCallsCounter++;
                if (wsCallsCounter == wsTotalCalls) {
                    goToProfileIntent();
                }
            }
            @Override
            public void onNext(ProfileInfo profileInfo) {
                ApplicationController.getProfileManager().getCurrentProfileInfo().setFirstname(profileInfo.getFirstname());
                ApplicationController.getProfileManager().getCurrentProfileInfo().setLastname(profileInfo.getLastname());
                // The returned birthday is parsed as epoch milliseconds and reformatted: "0"
                // becomes 01/01/1970 in a UTC time zone.
                Date date = new Date(Long.valueOf(profileInfo.getBirthday()));
                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
                String formattedDate = formatter.format(date);
                ApplicationController.getProfileManager().getCurrentProfileInfo().setBirthday(formattedDate);
            }
        });
        subscriptionHandler.addSubscription(subscription);
    }

    private void savePreferences() {
        showLoader();
        // Sends the shared preference list gathered by the fragments.
        Subscription subscription = (ApplicationController.getProfileManager().savePreferencesList(BaseOnboardingFragment.preferences)).subscribe(new PreferenceErrorHandlingSubscriber<List<UserPreference>>(this, "") {
            @Override
            public void onCompleted() {
                wsCallsCounter++;
                if (wsCallsCounter == wsTotalCalls) {
                    goToProfileIntent();
                }
            }
            @Override
            public void onNext(List<UserPreference> userPreferences) {
                // Copies the saved preferences into the working clone, then makes that clone the
                // current profile.
                UserPreferenceType.fillProfileWithPreferences(userPreferences, onboardingProfileInfo);
                ApplicationController.getProfileManager().setCurrentProfileInfo(onboardingProfileInfo);
            }
        });
        subscriptionHandler.addSubscription(subscription);
    }

    public void nextFragment() {
        if (currentIndex < fragmentList.size() - 1) {
            currentIndex++;
            replaceCurrentFragment(fragmentList.get(currentIndex));
            updateBottomBar();
        } else {
            updateCurrentProfileInfo();
        }
    }

    // Each started web-service call is counted; the last one to complete redirects to the profile,
    // and with no call to make the profile opens at once. A retry counts its calls afresh.
    private void updateCurrentProfileInfo() {
        wsCallsCounter = 0;
        wsTotalCalls = 0;
        ProfileInfo currentProfile = ApplicationController.getProfileManager().getCurrentProfileInfo();
        // Creates the address if the live profile has none yet, otherwise updates it; either way
        // it counts as one call.
        if (onboardingProfileInfo.getAddress() != null) {
            wsTotalCalls++;
            if (currentProfile.getAddress() != null) {
                updateAddress(onboardingProfileInfo.getAddress());
            } else {
                createAddress(onboardingProfileInfo.getAddress());
            }
        }

        // Calls equals on the clone's values, so its first name, last name and birthday must be
        // non-null; any single difference sends one updateUser call.
        if (!onboardingProfileInfo.getFirstname().equals(currentProfile.getFirstname()) || !onboardingProfileInfo.getLastname().equals(currentProfile.getLastname()) || !onboardingProfileInfo.getBirthday().equals(currentProfile.getBirthday())) {
            wsTotalCalls++;
            updateUser(onboardingProfileInfo);
        }

        if (!BaseOnboardingFragment.preferences.isEmpty()) {
            wsTotalCalls++;
            savePreferences();
        }

        // Nothing changed, for example no address, identical names and birthday and no
        // preferences, so the profile opens at once.
        if (wsTotalCalls == 0) {
            goToProfileIntent();
        }
    }

    private void goToProfileIntent() {
        hideLoader();
        Intent intent = new Intent(this, NavigationActivity.class);
        // Tells NavigationActivity to open the profile screen.
        intent.putExtra("ARG_PROFILE_REDIRECTION", 1);
        startActivity(intent);
    }

    private void updateBottomBar() {
        TextView pageNumber = findViewById(R.id.page_number);
        // The page label is 1-based: index 0 of 5 pages passes 1 and 5 to the format string.
        pageNumber.setText(getString(R.string.onboarding_page_number, currentIndex + 1, fragmentList.size()));

        View previousButton = findViewById(R.id.previous_button);
        previousButton.setVisibility((currentIndex <= 0) ? View.INVISIBLE : View.VISIBLE);

        View cancelButton = findViewById(R.id.cancel_onboarding);
        // Cancel shows only on the first page, and only when the wizard was not opened right after
        // sign-up.
        cancelButton.setVisibility(((currentIndex <= 0) && !pageAfterSignUp) ? View.VISIBLE : View.GONE);

        TextView skipButton = findViewById(R.id.skip_button);
        ImageView nextButton = findViewById(R.id.next_button);
        TextView okButton = findViewById(R.id.ok_button_wizard);
        // Mandatory pages cannot be skipped; the last-page branch below hides skip regardless.
        skipButton.setVisibility(pages.get(currentIndex).isMandatory() ? View.GONE : View.VISIBLE);

        // On the last page, the OK button replaces next and skip.
        if (currentIndex + 1 == fragmentList.size()) {
            skipButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            okButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // On the first page back does nothing, so the key cannot leave the wizard.
        if (currentIndex != 0)
            previousBtnAction();
    }
}
