/*
 * Shows the current profile in read mode and lets each section (identity and birthday, hobbies,
 * food choices, address, transport and departure time, password) switch in place to edit controls
 * and back. onCreateView loads the shared ProfileInfo, starts a fetch of stored user preferences,
 * binds the views, fills the read-only texts and wires the buttons. Each section runs edit, then
 * cancel or save. Save writes into info, sends preference, user or address requests whose
 * subscriptions go to subscriptionHandler, closes the section and recomputes the completion arc.
 * The cached preferences list decides between updating and creating a preference, and most writes
 * refresh it afterwards.
 */
package com.te.scaprim.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentCompat;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.batch.android.Batch;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.adapters.FoodTrendsAdapter;
import com.te.scaprim.adapters.IconBarAdapter;
import com.te.scaprim.business.entities.Address;
import com.te.scaprim.business.entities.FoodTrend;
import com.te.scaprim.business.entities.IconSet;
import com.te.scaprim.business.entities.ProfileInfo;
import com.te.scaprim.business.entities.Transport;
import com.te.scaprim.business.entities.UserPreference;
import com.te.scaprim.business.enumerators.NotificationCategory;
import com.te.scaprim.business.enumerators.UserPreferenceType;
import com.te.scaprim.business.webservices.ErrorHandlingSubscriber;
import com.te.scaprim.business.webservices.PreferenceErrorHandlingSubscriber;
import com.te.scaprim.utils.IntentUtils;
import com.te.scaprim.utils.KeyboardUtils;
import com.te.scaprim.utils.StringUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.Years;

import rx.Subscription;

/**
 * Relies on BaseFragment for messageHandler, which is passed to every error-handling subscriber
 * here, and for subscriptionHandler, which receives every Subscription this class creates.
 */
public class ProfileFragment extends BaseFragment {

    /**
     * Sets two fields inherited from BaseFragment when the fragment is constructed, before any
     * view exists: the profile menu item id and the analysis flag.
     */
    public ProfileFragment() {
        this.menuId = R.id.menu_profile;
        this.shouldBeAnalysedWithFirebase=true;
    }

    /**
     * Boolean argument keys read only by forceRedirect. ARG_LETS_GO is checked first, so when both
     * are true only the transport editor opens.
     */
    public static final String ARG_LETS_GO = "ARG_LETS_GO";
    public static final String ARG_LOCATION = "ARG_LOCATION";
    /**
     * Single-permission array passed to requestPermissions when the camera permission has not been
     * granted yet.
     */
    private final static String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};
    /**
     * Codes 1 and 2 serve both as permission request codes and as activity request codes, so the
     * permission callback can relaunch the picker with the same code and onActivityResult still
     * knows which picture to replace.
     */
    private final int REQUEST_TAKE_COVER_PICTURE = 1;
    private final int REQUEST_TAKE_PROFILE_PICTURE = 2;
    /**
     * Root of the inflated layout, kept for callbacks that run after onCreateView has returned,
     * such as initSwitchButtons and setProgressArcCompletion, which look views up under it.
     */
    private View rootView;
    private ScrollView scrollView;
    private ImageView coverPicture;
    private ImageView profilePicture;
    /**
     * Profile object every section reads its display values from and every save writes back into,
     * either with or just before the matching network request.
     */
    private ProfileInfo info;
    private ImageView modifyNameCategory;
    private ImageView cancelNameCategory;
    private ImageView validateNameCategory;
    private EditText editFirstName;
    private EditText editLastName;
    private EditText editCompanyRole;
    /**
     * A TextView, not an EditText: this class never types into it, but shows the stored company
     * name or, when empty, the no-company hint, and saveProfileName reads its text back.
     */
    private TextView editCompanyName;
    /**
     * Holds the company name only when the company text equals the other-company label;
     * saveProfileName trims it and refuses an empty result.
     */
    private EditText editOtherCompanyName;
    private DatePicker birthdayDatePicker;
    private TextView name;
    private TextView profession;
    private TextView age;
    private ImageView modifyHobbiesCategory;
    private ImageView cancelHobbiesCategory;
    private ImageView validateHobbiesCategory;
    private EditText editFirstHobby;
    private EditText editSecondHobby;
    private EditText editThirdHobby;
    private TextView myHobbies;
    private TextView hobbies;
    private ImageView modifyAllergiesCategory;
    private ImageView cancelAllergiesCategory;
    private ImageView validateAllergiesCategory;
    private TextView myAllergies;
    private TextView foodTrends;
    private TextView otherProfileFoodTrends;
    private EditText editOtherFoodTrends;
    private RecyclerView foodTrendsRecycler;
    private FoodTrendsAdapter adapter;
    /**
     * The four selectable food choices. The same FoodTrend objects back the adapter, so their
     * selected flags are what editProfileFoodTrends sets and saveProfileFoodTrends reads.
     */
    private final List<FoodTrend> foods = new ArrayList<>();
    private ImageView modifyLocationCategory;
    private ImageView cancelLocationCategory;
    private ImageView validateLocationCategory;
    private TextView myLocation;
    private TextView location;
    private EditText editFirstAddress;
    private EditText editPostalCode;
    private EditText editCity;
    private ImageView modifyTransportCategory;
    private ImageView cancelTransportCategory;
    private ImageView validateTransportCategory;
    private TextView departureTime;
    private RecyclerView transportRecycler;
    /**
     * Filled in onCreateView; icon positions in the transport editor map one to one onto indexes
     * of this list.
     */
    private List<Transport> transportList;
    private ImageView favoriteTransport;
    private TimePicker workingTimePicker;
    private ImageView modifyPasswordCategory;
    private ImageView cancelPasswordCategory;
    private ImageView validatePasswordCategory;
    private EditText oldPassword;
    private EditText newPassword;
    private EditText newPasswordConfirmation;
    /**
     * Compared in onRequestPermissionsResult, where a result with this code sets the notification
     * switch from the grant result.
     */
    private final int REQUEST_CODE_NOTIFICATIONS = 5;
    /**
     * Last list returned by getPreferences. Each completed fetch replaces it wholesale; it is
     * scanned by name to choose update or save and to find entries to delete.
     */
    private List<UserPreference> preferences = new ArrayList<>();

    /**
     * Becomes true once initSwitchButtons has added the notification rows to the current view, so
     * later fetches do not add them again.
     */
    private boolean initButtons = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is stored before getPreference starts, because that fetch's completion callback
        // builds the switches under rootView.
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        rootView = v;
        // A view built again from the back stack has no notification switches yet.
        initButtons = false;
        // When no profile is loaded, a new empty ProfileInfo is used so that fillProfile and the
        // editors always have an object to read and write.
        info = ApplicationController.getProfileManager().getCurrentProfileInfo();
        if(info == null){
            info = new ProfileInfo();
        }

        // The completion of this fetch may come later; its callback needs only rootView and info,
        // both already set, and it reads the layout's notification container directly.
        getPreference();

        // Order matters: the views must be found before initFoodTrends configures the recycler and
        // fillProfile writes texts, and transportList must exist before any transport edit can
        // open.
        initAllViews(v);
        initFoodTrends();
        transportList = Transport.getAllTransports();
        fillProfile();
        completeProfilePictures();
        initListeners(v);

        // Arguments may ask for a section to open straight away; without arguments the screen
        // stays fully in read mode.
        if (getArguments() != null) forceRedirect();

        return v;
    }

    /**
     * Looks up each view of the profile layout once and keeps it in a field. Every other method
     * reads these fields, so this must run before fillProfile, completeProfilePictures and
     * initListeners.
     */
    private void initAllViews(View v) {
        scrollView = (ScrollView) v.findViewById(R.id.profile_scrollview);
        //General info
        editFirstName = (EditText) v.findViewById(R.id.edit_text_firstname);
        editLastName = (EditText) v.findViewById(R.id.edit_text_lastname);
        editCompanyRole = (EditText) v.findViewById(R.id.edit_text_company_role);
        name = (TextView) v.findViewById(R.id.name);
        profession = (TextView) v.findViewById(R.id.profession);
        age = (TextView) v.findViewById(R.id.age);
        hobbies = (TextView) v.findViewById(R.id.hobbies);
        location = (TextView) v.findViewById(R.id.location);
        foodTrends = (TextView) v.findViewById(R.id.allergies);
        otherProfileFoodTrends = (TextView) v.findViewById(R.id.other_profile_allergies);
        editCompanyName = (TextView) v.findViewById(R.id.company_name);
        editOtherCompanyName = (EditText) v.findViewById(R.id.profile_other_company);
        birthdayDatePicker = (DatePicker) v.findViewById(R.id.birthday_date_picker);
        //Name modification
        modifyNameCategory = (ImageView) v.findViewById(R.id.modify_name_category);
        cancelNameCategory = (ImageView) v.findViewById(R.id.cancel_name_category);
        validateNameCategory = (ImageView) v.findViewById(R.id.validate_name_category);
        //Hobbies modification
        editFirstHobby = (EditText) v.findViewById(R.id.edit_text_first_hobby);
        editSecondHobby = (EditText) v.findViewById(R.id.edit_text_second_hobby);
        editThirdHobby = (EditText) v.findViewById(R.id.edit_text_third_hobby);
        myHobbies = (TextView) v.findViewById(R.id.my_hobbies);
        modifyHobbiesCategory = (ImageView) v.findViewById(R.id.modify_hobbies_category);
        cancelHobbiesCategory = (ImageView) v.findViewById(R.id.cancel_hobbies_category);
        validateHobbiesCategory = (ImageView) v.findViewById(R.id.validate_hobbies_category);
        //Food trends modification
        editOtherFoodTrends = (EditText) v.findViewById(R.id.edit_text_other_allergies);
        myAllergies = (TextView) v.findViewById(R.id.my_allergies);
        foodTrendsRecycler = (RecyclerView) v.findViewById(R.id.food_trends_recycler);
        modifyAllergiesCategory = (ImageView) v.findViewById(R.id.modify_allergies_category);
        cancelAllergiesCategory = (ImageView) v.findViewById(R.id.cancel_allergies_category);
        validateAllergiesCategory = (ImageView) v.findViewById(R.id.validate_allergies_category);
        //Location modification
        editFirstAddress = (EditText) v.findViewById(R.id.edit_text_first_address);
        editPostalCode = (EditText) v.findViewById(R.id.edit_text_postal_code);
        editCity = (EditText) v.findViewById(R.id.edit_text_city);
        myLocation = (TextView) v.findViewById(R.id.my_location);
        modifyLocationCategory = (ImageView) v.findViewById(R.id.modify_location_category);
        cancelLocationCategory = (ImageView) v.findViewById(R.id.cancel_location_category);
        validateLocationCategory = (ImageView) v.findViewById(R.id.validate_location_category);
        //Transport modification
        modifyTransportCategory = (ImageView) v.findViewById(R.id.modify_transport_category);
        cancelTransportCategory = (ImageView) v.findViewById(R.id.cancel_transport_category);
        validateTransportCategory = (ImageView) v.findViewById(R.id.validate_transport_category);
        transportRecycler = (RecyclerView) v.findViewById(R.id.transport_recycler);
        departureTime = (TextView) v.findViewById(R.id.departure_time);
        workingTimePicker = (TimePicker) v.findViewById(R.id.working_time_picker);
        favoriteTransport = (ImageView) v.findViewById(R.id.transport_icon);
        //Password modification
        modifyPasswordCategory = (ImageView) v.findViewById(R.id.modify_password_category);
        cancelPasswordCategory = (ImageView) v.findViewById(R.id.cancel_password_category);
        validatePasswordCategory = (ImageView) v.findViewById(R.id.validate_password_category);
        oldPassword = (EditText) v.findViewById(R.id.old_password);
        newPassword = (EditText) v.findViewById(R.id.new_password);
        newPasswordConfirmation = (EditText) v.findViewById(R.id.new_password_confirmation);
        profilePicture = (ImageView) v.findViewById(R.id.profile_picture);
        coverPicture = (ImageView) v.findViewById(R.id.cover_picture);
    }

    /**
     * Opens the transport or the location editor as the fragment arguments ask. The work is posted
     * to the scroll view's queue so it runs after onCreateView has returned and the view is
     * attached, when scrolling to the bottom and requesting focus act on views in the hierarchy.
     */
    private void forceRedirect() {
        if (getArguments().getBoolean(ARG_LETS_GO, false)) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    editProfileLetsGo();
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        } else if (getArguments().getBoolean(ARG_LOCATION, false)) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    editProfileLocation();
                    // Focus goes to the city field and the soft keyboard is shown so the city can
                    // be typed at once.
                    editCity.requestFocus();
                    KeyboardUtils.showKeyboard(getActivity());
                }
            });
        }
    }

    /**
     * Writes the read-mode texts of every section from info, then updates the completion arc. The
     * company role and company name, and the three address parts when an address exists, must be
     * non-null, since equals is called on them directly.
     */
    private void fillProfile() {
        String firstname = info.getFirstname();
        String lastname = info.getLastname();
        name.setText(getString(R.string.profile_name, firstname, lastname));
        String companyRole = info.getCompanyRole();
        String companyName = info.getCompanyName();

        // Four cases for the profession text: both empty shows the no-profession text, both set
        // uses the combined format, otherwise whichever one is set. Example: role Designer with an
        // empty company shows just Designer.
        if (companyRole.equals("") && companyName.equals("")) {
            profession.setText(R.string.profile_no_profession);
        } else if (!companyRole.equals("") && !companyName.equals("")) {
            profession.setText(getString(R.string.profile_profession, companyRole, companyName));
        } else if (!companyRole.equals("")) {
            profession.setText(companyRole);
        } else {
            profession.setText(companyName);
        }

        // The birthday is stored as month/day/year text. Parsing sits inside a try so a missing or
        // malformed value leaves the age text as the layout had it. Example: 3/14/1990 gives month
        // 3, day 14, year 1990, and the age is the whole years from that date to today.
        try {
            String birthday = info.getBirthday();
            String[] parts = birthday.split("/");
            int month = Integer.parseInt(parts[0]);
            int day = Integer.parseInt(parts[1]);
            int year = Integer.parseInt(parts[2]);
            int years = Years.yearsBetween(new LocalDate(year, month, day), new LocalDate()).getYears();
            String ageStr = String.valueOf(years);

            // The singular suffix applies only to exactly one year: 1 gives 1 an, while 0 and 30
            // give 0 ans and 30 ans.
            if (years == 1) {
                ageStr = ageStr + " an";
            } else {
                ageStr = ageStr + " ans";
            }

            age.setText(ageStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without an address the location text is not touched here; with one, all three parts
        // empty shows the no-address text and anything else the formatted location.
        if (info.getAddress() != null) {
            Address address = info.getAddress();
            String firstAddress = address.getAddress1();
            String postalCode = address.getZipCode();
            String city = address.getCity();

            if (firstAddress.equals("") && postalCode.equals("") && city.equals("")) {
                location.setText(R.string.profile_no_address);
            } else {
                location.setText(getString(R.string.profile_location, firstAddress, postalCode, city));
            }
        }

        // Joins non-blank hobbies with newlines; the separator is skipped only after the last
        // array slot, so blank slots in the middle vanish. Example: chess, empty, tennis gives
        // chess\ntennis.
        int i = 0;
        StringBuilder hobbiesString = new StringBuilder();
        if (info.getHobbies() != null) {
            for (String s : info.getHobbies()) {
                if (StringUtils.isNotBlank(s)) {
                    hobbiesString.append(s).append(i == info.getHobbies().length - 1 ? "" : "\n");
                }
                i++;
            }
        }

        // When no non-blank hobby remains, the not-informed text is shown; editProfileHobbies
        // recognises that text and leaves the fields empty for it.
        if (StringUtils.isNotBlank(hobbiesString.toString())) {
            hobbies.setText(hobbiesString.toString());
        } else {
            hobbies.setText(getString(R.string.profile_not_informed));
        }

        // A null allergy list is replaced on info itself by an empty list, so the code below and
        // later editors can call isEmpty and iterate without null checks.
        if (info.getAllergies() == null) {
            info.setAllergies(new ArrayList<FoodTrend>());
        }

        String otherAllergiesString = info.getOtherAllergies();
        List<FoodTrend> allergies = info.getAllergies();

        // The free-text line is shown only when free text exists; a null value counts as empty.
        if (otherAllergiesString == null || otherAllergiesString.equals("")) {
            otherProfileFoodTrends.setVisibility(View.GONE);
        } else {
            otherProfileFoodTrends.setVisibility(View.VISIBLE);
        }

        // Three cases: nothing at all shows not-informed in the list text; free text alone hides
        // the list text and shows the free text; otherwise the selected names are joined with
        // newlines and the free text is shown beneath. Example: two choices named Vegan and
        // Omnivore give Vegan\nOmnivore.
        if (allergies.isEmpty() && (otherAllergiesString == null || otherAllergiesString.equals(""))) {
            foodTrends.setVisibility(View.VISIBLE);
            foodTrends.setText(getString(R.string.profile_not_informed));
        } else if (allergies.isEmpty() && otherAllergiesString != null && !otherAllergiesString.equals("")) {
            foodTrends.setVisibility(View.GONE);
            otherProfileFoodTrends.setText(otherAllergiesString);
        } else {
            foodTrends.setVisibility(View.VISIBLE);
            StringBuilder myFoodTrends = new StringBuilder();
            int index = 0;
            for (FoodTrend allergy : allergies) {
                myFoodTrends.append(allergy.getName());
                if (index < allergies.size() - 1) {
                    myFoodTrends.append("\n");
                }
                index++;
            }
            foodTrends.setText(myFoodTrends.toString());
            otherProfileFoodTrends.setText(otherAllergiesString);
        }

        // Picks the home icon drawable for the favourite transport type and has Glide load it at
        // 100 by 100 pixels; with no favourite the icon view is left unchanged.
        if (info.getFavoriteTransport() != null) {
            switch (info.getFavoriteTransport().getTransportType()) {
                case COMMON:
                    Glide.with(getActivity()).load(R.drawable.trans_commun_home).override(100, 100).into(favoriteTransport);
                    break;
                case CAR:
                    Glide.with(getActivity()).load(R.drawable.trans_voiture_home).override(100, 100).into(favoriteTransport);
                    break;
                case BIKE:
                    Glide.with(getActivity()).load(R.drawable.trans_velo_home).override(100, 100).into(favoriteTransport);
                    break;
                case WALK:
                    Glide.with(getActivity()).load(R.drawable.trans_pietons_home).override(100, 100).into(favoriteTransport);
                    break;
            }
        }

        // Work time is kept as HH:mm and shown with spaces, so 08:30 displays as 08 : 30; a blank
        // value leaves the departure text unchanged.
        String worktime = info.getWorkTime();
        if (StringUtils.isNotBlank(worktime)) {
            departureTime.setText(LocalTime.parse(worktime).toString("HH : mm"));
        }
        // Runs last so the percentage reflects the info values used above, including the empty
        // allergy list set earlier.
        setProgressArcCompletion();
    }

    /**
     * Wires the two picture buttons and the modify, cancel and validate buttons of the six
     * sections; each listener only forwards to the matching edit, cancel or save method, which own
     * all the logic.
     */
    private void initListeners(View v) {
        // The picture buttons are looked up here rather than kept in fields; the request code
        // passed on tells both later callbacks which image to replace.
        v.findViewById(R.id.take_cover_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture(REQUEST_TAKE_COVER_PICTURE);
            }
        });

        v.findViewById(R.id.take_profile_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture(REQUEST_TAKE_PROFILE_PICTURE);
            }
        });

        modifyNameCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editProfileName();
            }
        });

        cancelNameCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelProfileName();
            }
        });

        validateNameCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveProfileName();
            }
        });

        modifyHobbiesCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editProfileHobbies();
            }
        });

        cancelHobbiesCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelProfileHobbies();
            }
        });

        validateHobbiesCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveProfileHobbies();
            }
        });

        modifyAllergiesCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editProfileFoodTrends();
            }
        });

        cancelAllergiesCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelProfileFoodTrends();
            }
        });

        validateAllergiesCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveProfileFoodTrends();
            }
        });

        modifyLocationCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editProfileLocation();
            }
        });

        cancelLocationCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelProfileLocation();
            }
        });

        validateLocationCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveProfileLocation();
            }
        });

        // The transport section's modify button opens the same editor that the ARG_LETS_GO
        // argument opens.
        modifyTransportCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editProfileLetsGo();
            }
        });

        cancelTransportCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelProfileLetsGo();
            }
        });

        validateTransportCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveProfileLetsGo();
            }
        });

        modifyPasswordCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editProfilePassword();
            }
        });

        cancelPasswordCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelProfilePassword();
            }
        });

        validatePasswordCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveProfilePassword();
            }
        });
    }

    /**
     * The four food choices are built from string resources here, so their names are the localized
     * labels. Saved allergies are matched against these names when editing. A view built again
     * starts the list afresh, so the choices are not listed twice.
     */
    private void initFoodTrends() {
        foodTrendsRecycler.setHasFixedSize(true);
        foodTrendsRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        foods.clear();
        foods.add(new FoodTrend(getString(R.string.onboarding_food_trend_vegetarian)));
        foods.add(new FoodTrend(getString(R.string.onboarding_food_trend_vegan)));
        foods.add(new FoodTrend(getString(R.string.onboarding_food_trend_carnivore)));
        foods.add(new FoodTrend(getString(R.string.onboarding_food_trend_omnivore)));
        // The adapter receives the foods list itself, so the editor and the save method work on
        // the very objects the adapter displays.
        adapter = new FoodTrendsAdapter(foods, false);
        foodTrendsRecycler.setAdapter(adapter);
    }

    /**
     * Asks for the camera permission with the picture's request code when it is not granted;
     * otherwise launches the image intent from IntentUtils at once. After a grant,
     * onRequestPermissionsResult launches the same intent with the same code.
     */
    private void takePicture(int request) {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            FragmentCompat.requestPermissions(this, PERMISSIONS_CAMERA, request);
        } else {
            Intent takePictureIntent = IntentUtils.getPickImageIntent(getActivity());
            startActivityForResult(takePictureIntent, request);
        }
    }

    /**
     * Loads saved picture URIs: the cover is center-cropped, the profile picture is center-cropped
     * then cut to a circle. The profile view's padding is removed first so the image covers the
     * whole view. A null or blank URI string leaves each view unchanged.
     */
    private void completeProfilePictures() {
        if (info.getCoverPicture() != null && StringUtils.isNotBlank(info.getCoverPicture())) {
            Glide.with(getActivity()).load(Uri.parse(info.getCoverPicture())).bitmapTransform(new CenterCrop(getActivity())).into(coverPicture);
        }

        if (info.getProfilePicture() != null && StringUtils.isNotBlank(info.getProfilePicture())) {
            profilePicture.setPadding(0, 0, 0, 0);
            Glide.with(getActivity()).load(Uri.parse(info.getProfilePicture())).bitmapTransform(new CenterCrop(getActivity()), new CropCircleTransformation(getActivity())).into(profilePicture);
        }
    }

    /**
     * Fetches stored preferences, replacing the cached list in onNext and building the
     * notification switches on completion once per view. Successful updates and saves, and deletes
     * that ask for it, call this again so the cache is refreshed after each write.
     */
    private void getPreference() {
        Subscription subscription = ApplicationController.getProfileManager().getPreferences().subscribe(new PreferenceErrorHandlingSubscriber<List<UserPreference>>(messageHandler, "") {
            @Override
            public void onCompleted() {
                // initButtons makes sure the notification switches are added only on the first
                // completed fetch of each view; later refreshes would otherwise add duplicate rows.
                if(!initButtons){
                    initSwitchButtons();
                }
            }

            @Override
            public void onNext(List<UserPreference> userPreferences) {
                // The list is replaced, never merged, so a name deleted on the server is gone from
                // the cache after the next fetch.
                preferences = userPreferences;
            }
        });
        subscriptionHandler.addSubscription(subscription);
    }

    /**
     * Sends one preference value, choosing update when the cached list already holds a preference
     * with this name and save otherwise; the type plays no part in that choice. Both paths fetch
     * the list again on completion. Example: the first hobby_2 goes through savePreference; once a
     * refetch lists it, later edits go through updatePreference.
     */
    private void updatePreference(final String type, final String name, String value) {
        // The scan continues after a match; only whether any cached preference has this exact name
        // matters.
        boolean containsName = false;
        for (UserPreference preference : preferences) {
            if (preference.getName().equals(name)) {
                containsName = true;
            }
        }
        if(containsName) {
            Subscription subscription = ApplicationController.getProfileManager().updatePreference(type, name, value).subscribe(new PreferenceErrorHandlingSubscriber<UserPreference>(messageHandler, "") {
                @Override
                public void onCompleted() {
                    getPreference();
                }

                @Override
                public void onNext(UserPreference userPreferences) {
                }
            });
            subscriptionHandler.addSubscription(subscription);
        }else{
            Subscription subscription = ApplicationController.getProfileManager().savePreference(type, name, value).subscribe(new PreferenceErrorHandlingSubscriber<UserPreference>(messageHandler, "") {
                @Override
                public void onCompleted() {
                    getPreference();
                }

                @Override
                public void onNext(UserPreference userPreferences) {
                }
            });
            subscriptionHandler.addSubscription(subscription);
        }
    }

    /**
     * Deletes one preference by type and name. retrievePreferences decides whether the list is
     * fetched again afterwards; the allergy cleanup passes false because validateProfileFoodTrends
     * fetches once for the whole save.
     */
    private void deletePreference(final String type, String name, final boolean retrievePreferences) {
        Subscription subscription = ApplicationController.getProfileManager().deletePreference(type, name).subscribe(new PreferenceErrorHandlingSubscriber<Void>(messageHandler, "") {
            @Override
            public void onCompleted() {
                if (retrievePreferences) {
                    getPreference();
                }
            }

            @Override
            public void onNext(Void aVoid) {
            }
        });
        subscriptionHandler.addSubscription(subscription);
    }

    /**
     * Switches the identity section to edit mode and fills its fields from info. The date picker's
     * maximum is set to the current time so no future birthday can be picked, and the picker gets
     * the custom font each time the section opens.
     */
    private void editProfileName() {
        birthdayDatePicker.setMaxDate(new Date().getTime());
        name.setVisibility(View.GONE);
        editFirstName.setVisibility(View.VISIBLE);
        editFirstName.setEnabled(true);
        editLastName.setVisibility(View.VISIBLE);
        editLastName.setEnabled(true);
        profession.setVisibility(View.GONE);
        editCompanyRole.setVisibility(View.VISIBLE);
        editCompanyRole.setEnabled(true);
        editCompanyName.setVisibility(View.VISIBLE);
        age.setVisibility(View.GONE);
        birthdayDatePicker.setVisibility(View.VISIBLE);
        // Any focus change on the picker calls clearFocus on it, so the picker itself does not
        // stay focused.
        birthdayDatePicker.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                view.clearFocus();
            }
        });
        overrideFontsDatePicker(birthdayDatePicker);

        String firstname = info.getFirstname();
        String lastname = info.getLastname();
        editFirstName.setHint(R.string.profile_firstname);
        editFirstName.setText(firstname);
        editLastName.setHint(R.string.profile_lastname);
        editLastName.setText(lastname);

        String companyRole = info.getCompanyRole();
        String companyName = info.getCompanyName();
        editCompanyRole.setHint(R.string.profile_role);
        editCompanyRole.setText(companyRole);
        // With an empty company name the text is empty and the no-company hint shows;
        // saveProfileName treats that label and an empty text alike.
        editCompanyName.setHint(getString(R.string.onboarding_no_company));
        editCompanyName.setText(companyName);

        // The stored month/day/year string becomes picker values; picker months start at 0, so
        // 3/14/1990 becomes updateDate(1990, 2, 14).
        String birthday = info.getBirthday();
        if (StringUtils.isNotBlank(birthday)) {
            String[] parts = birthday.split("/");
            int month = Integer.parseInt(parts[0]);
            int day = Integer.parseInt(parts[1]);
            int year = Integer.parseInt(parts[2]);
            birthdayDatePicker.updateDate(year, month - 1, day);
        } else {
            birthdayDatePicker.updateDate(2000, 1, 1);
        }

        modifyNameCategory.setVisibility(View.GONE);
        cancelNameCategory.setVisibility(View.VISIBLE);
        validateNameCategory.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the hobbies editor. The three fields are filled from the displayed text split on
     * newlines rather than from info, and the not-informed label is skipped. Example: displayed
     * chess\ntennis puts chess in the first field and tennis in the second, leaving the third
     * empty.
     */
    private void editProfileHobbies() {
        List<EditText> editTextList = new ArrayList<>();
        editTextList.add(editFirstHobby);
        editTextList.add(editSecondHobby);
        editTextList.add(editThirdHobby);

        myHobbies.setVisibility(View.GONE);
        modifyHobbiesCategory.setVisibility(View.GONE);

        for (EditText editText : editTextList) {
            editText.setVisibility(View.VISIBLE);
            editText.setEnabled(true);
        }

        String[] parts = hobbies.getText().toString().split("\n");

        // Fields are cleared first so text from an earlier edit does not survive when fewer lines
        // are displayed now.
        for (EditText text : editTextList) {
            text.setText("");
        }

        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].equalsIgnoreCase(getActivity().getString(R.string.profile_not_informed))) {
                editTextList.get(i).setText(parts[i]);
            }
        }

        hobbies.setVisibility(View.GONE);
        cancelHobbiesCategory.setVisibility(View.VISIBLE);
        validateHobbiesCategory.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the food editor. The free-text field is seeded from the displayed free text, and each
     * of the four choices is marked selected when a saved allergy has the same name, ignoring
     * case. All flags are cleared first, so selections from an edit that was cancelled do not
     * remain.
     */
    private void editProfileFoodTrends() {
        editOtherFoodTrends.setText(otherProfileFoodTrends.getText().toString());

        if (info.getAllergies() == null) {
            info.setAllergies(new ArrayList<FoodTrend>());
        }
        List<FoodTrend> allergies = new ArrayList<>(info.getAllergies());

        for (FoodTrend food : foods) {
            food.setSelected(false);
        }

        for (FoodTrend food : foods) {
            for (FoodTrend selectedFood : allergies) {
                if (selectedFood.getName().equalsIgnoreCase(food.getName())) {
                    food.setSelected(true);
                }
            }
        }

        // The adapter shows the foods objects themselves, so notifying it redraws the new
        // selection state.
        adapter.notifyDataSetChanged();

        myAllergies.setVisibility(View.GONE);
        otherProfileFoodTrends.setVisibility(View.GONE);
        foodTrendsRecycler.setVisibility(View.VISIBLE);
        editOtherFoodTrends.setVisibility(View.VISIBLE);
        editOtherFoodTrends.setEnabled(true);
        foodTrends.setVisibility(View.GONE);
        modifyAllergiesCategory.setVisibility(View.GONE);
        cancelAllergiesCategory.setVisibility(View.VISIBLE);
        validateAllergiesCategory.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the address editor with the three fields filled from info's address, or empty when
     * there is none. forceRedirect also calls this for the ARG_LOCATION argument.
     */
    private void editProfileLocation() {
        myLocation.setVisibility(View.GONE);
        location.setVisibility(View.GONE);
        editFirstAddress.setVisibility(View.VISIBLE);
        editFirstAddress.setEnabled(true);
        editPostalCode.setVisibility(View.VISIBLE);
        editPostalCode.setEnabled(true);
        editCity.setVisibility(View.VISIBLE);
        editCity.setEnabled(true);

        String firstAddress = "";
        String postalCode = "";
        String city = "";

        if (info.getAddress() != null) {
            Address address = info.getAddress();
            firstAddress = address.getAddress1();
            postalCode = address.getZipCode();
            city = address.getCity();
        }

        editFirstAddress.setHint(getActivity().getString(R.string.onboarding_first_address_hint));
        editFirstAddress.setText(firstAddress);
        editPostalCode.setHint(getActivity().getString(R.string.onboarding_postal_code_hint));
        editPostalCode.setText(postalCode);
        editCity.setHint(getActivity().getString(R.string.onboarding_city_hint));
        editCity.setText(city);
        modifyLocationCategory.setVisibility(View.GONE);
        cancelLocationCategory.setVisibility(View.VISIBLE);
        validateLocationCategory.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the transport editor: one icon per transport, the favourite one selected, and a
     * 24-hour time picker set to the saved departure time or 09:00. Choosing an icon takes effect
     * at once: it sets info's favourite transport and sends the transport preference before
     * validate is pressed.
     */
    private void editProfileLetsGo() {
        modifyTransportCategory.setVisibility(View.GONE);
        cancelTransportCategory.setVisibility(View.VISIBLE);
        validateTransportCategory.setVisibility(View.VISIBLE);
        favoriteTransport.setVisibility(View.GONE);
        transportRecycler.setVisibility(View.VISIBLE);
        departureTime.setVisibility(View.GONE);
        workingTimePicker.setVisibility(View.VISIBLE);
        overrideFontsTimePicker(workingTimePicker);

        transportRecycler.setHasFixedSize(true);
        transportRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        List<IconSet> icons = new ArrayList<>();
        // Every icon is put in onboarding mode, and it is marked selected and first-selected only
        // when its type equals the favourite's type; with no favourite, none is selected.
        for (Transport t : transportList) {
            IconSet transportIcon = t.getTransportType().getIcon();
            if (info.getFavoriteTransport() != null) {
                if (t.getTransportType() == info.getFavoriteTransport().getTransportType()) {
                    transportIcon.setOnBoarding(true);
                    transportIcon.setFirstSelected(true);
                    transportIcon.setSelected(true);
                    icons.add(transportIcon);
                } else {
                    transportIcon.setOnBoarding(true);
                    transportIcon.setFirstSelected(false);
                    transportIcon.setSelected(false);
                    icons.add(transportIcon);
                }
            } else {
                transportIcon.setOnBoarding(true);
                transportIcon.setFirstSelected(false);
                transportIcon.setSelected(false);
                icons.add(transportIcon);
            }
        }

        IconBarAdapter iconBarAdapter = new IconBarAdapter(icons, new IconBarAdapter.IconListener() {
            @Override
            public void onIconClick(int position) {
                // The clicked position indexes transportList directly, which matches because the
                // icons were added in the list's order.
                info.setFavoriteTransport(transportList.get(position));
                updatePreference(UserPreferenceType.TRANSPORT.getType(), "transport", transportList.get(position).getTransportType().getId());
            }
        }, false);

        transportRecycler.setAdapter(iconBarAdapter);

        LocalTime time;
        // fillProfile and saveProfileLetsGo set the departure text only from info's work time, so
        // a non-blank text means info holds a time to parse here.
        if (StringUtils.isNotBlank(departureTime.getText().toString())) {
            time = LocalTime.parse(info.getWorkTime());
        } else {
            time = LocalTime.parse("09:00");
        }

        workingTimePicker.setIs24HourView(true);

        // setHour and setMinute exist from API 23; older releases use setCurrentHour and
        // setCurrentMinute instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            workingTimePicker.setHour(time.getHourOfDay());
            workingTimePicker.setMinute(time.getMinuteOfHour());
        } else {
            workingTimePicker.setCurrentHour(time.getHourOfDay());
            workingTimePicker.setCurrentMinute(time.getMinuteOfHour());
        }
    }

    /**
     * Only reveals the three password fields and swaps the buttons; nothing is filled in.
     */
    private void editProfilePassword() {
        modifyPasswordCategory.setVisibility(View.GONE);
        cancelPasswordCategory.setVisibility(View.VISIBLE);
        validatePasswordCategory.setVisibility(View.VISIBLE);
        oldPassword.setVisibility(View.VISIBLE);
        newPassword.setVisibility(View.VISIBLE);
        newPasswordConfirmation.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves edit mode without touching info or the read-mode texts, which still show the last
     * saved values; typed text stays in the hidden fields until editProfileName refills them.
     */
    private void cancelProfileName() {
        name.setVisibility(View.VISIBLE);
        editFirstName.setVisibility(View.GONE);
        editFirstName.setEnabled(false);
        editLastName.setVisibility(View.GONE);
        editLastName.setEnabled(false);
        profession.setVisibility(View.VISIBLE);
        editCompanyRole.setVisibility(View.GONE);
        editCompanyRole.setEnabled(false);
        editCompanyName.setVisibility(View.GONE);
        age.setVisibility(View.VISIBLE);
        birthdayDatePicker.setVisibility(View.GONE);
        modifyNameCategory.setVisibility(View.VISIBLE);
        cancelNameCategory.setVisibility(View.GONE);
        validateNameCategory.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(getActivity());
    }

    /**
     * Sends the whole info object to the server. The response carries the birthday as a
     * millisecond timestamp string, which onNext turns back into the MM/dd/yyyy form the rest of
     * this class parses.
     */
    private void updateUser() {
        Subscription subscription = ApplicationController.getProfileManager().updateUser(info).subscribe(new ErrorHandlingSubscriber<ProfileInfo>(messageHandler) {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(ProfileInfo profileInfo) {
                // Formatting uses the device's default time zone. Example: midnight local time on
                // 14 March 1990 becomes 03/14/1990, which Integer.parseInt still reads as month 3.
                Date date = new Date(Long.valueOf(profileInfo.getBirthday()));
                // format of the date
                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
                String formattedDate = formatter.format(date);
                info.setBirthday(formattedDate);
            }
        });
        subscriptionHandler.addSubscription(subscription);
    }

    /**
     * Validates and saves the identity section. Checks run in order: first name, last name, then
     * an age of at least one whole year from the picker date; the first failure marks the field or
     * shows a toast, and nothing is saved.
     */
    private void saveProfileName() {
        int day = birthdayDatePicker.getDayOfMonth();
        // DatePicker months start at 0, hence the +1 before building the LocalDate and the stored
        // string.
        int month = birthdayDatePicker.getMonth() + 1;
        int year = birthdayDatePicker.getYear();
        int years = Years.yearsBetween(new LocalDate(year, month, day), new LocalDate()).getYears();

        if (!StringUtils.isNotBlank(editFirstName.getText().toString())) {
            editFirstName.requestFocus();
            editFirstName.setError(getString(R.string.profile_firstname_error));
        } else if (!StringUtils.isNotBlank(editLastName.getText().toString())) {
            editLastName.requestFocus();
            editLastName.setError(getString(R.string.profile_lastname_error));
        } else if (years < 1) {
            Toast.makeText(getActivity(), R.string.onboarding_birthday_error, Toast.LENGTH_SHORT).show();
        } else {
            String firstname = editFirstName.getText().toString();
            String lastname = editLastName.getText().toString();
            info.setFirstname(firstname);
            info.setLastname(lastname);
            name.setText(getString(R.string.profile_name, firstname, lastname));
            String companyRole = editCompanyRole.getText().toString();
            String companyName = editCompanyName.getText().toString();
            // The role is written to info before the company branches below, whichever of them
            // runs.
            info.setCompanyRole(companyRole);
            // The no-company label and an empty text both mean no company: an empty role deletes
            // any stored companyRole preference, a non-empty role is sent, and any stored
            // companyName preference is deleted with a refetch.
            if (companyName.equals(getString(R.string.onboarding_no_company)) || companyName.equals("")) {
                if (companyRole.equals("")) {
                    profession.setText(R.string.profile_no_profession);
                    for (UserPreference preference : preferences) {
                        if (preference.getName().equals("companyRole")) {
                            deletePreference(UserPreferenceType.COMPANY_ROLE.getType(), "companyRole", true);
                        }
                    }
                } else {
                    profession.setText(companyRole);
                    updatePreference(UserPreferenceType.COMPANY_ROLE.getType(), "companyRole", companyRole);
                }
                for (UserPreference preference : preferences) {
                    if (preference.getName().equals("companyName")) {
                        deletePreference(UserPreferenceType.COMPANY_NAME.getType(), "companyName", true);
                    }
                }
            } else if (companyName.equals(getString(R.string.onboarding_other_company))) {
                companyName = editOtherCompanyName.getText().toString().trim();
                if (companyName.equals("")) {
                    editOtherCompanyName.requestFocus();
                    editOtherCompanyName.setError(getString(R.string.profile_other_company_error));
                    return;
                } else {
                    if (companyRole.equals("")) {
                        profession.setText(companyName);
                        for (UserPreference preference : preferences) {
                            if (preference.getName().equals("companyRole")) {
                                deletePreference(UserPreferenceType.COMPANY_ROLE.getType(), "companyRole", true);
                            }
                        }
                    } else {
                        profession.setText(getString(R.string.profile_profession, companyRole, companyName));
                        updatePreference(UserPreferenceType.COMPANY_ROLE.getType(), "companyRole", companyRole);
                    }
                }
            } else {
                if (companyRole.equals("")) {
                    profession.setText(companyName);
                    for (UserPreference preference : preferences) {
                        if (preference.getName().equals("companyRole")) {
                            deletePreference(UserPreferenceType.COMPANY_ROLE.getType(), "companyRole", true);
                        }
                    }
                } else {
                    profession.setText(getString(R.string.profile_profession, companyRole, companyName));
                    updatePreference(UserPreferenceType.COMPANY_ROLE.getType(), "companyRole", companyRole);
                }
            }

            // Built in the same month/day/year form fillProfile and editProfileName parse.
            // Example: picker month index 2, day 14, year 1990 gives 3/14/1990.
            String birthday = String.valueOf(month) + "/" + String.valueOf(day) + "/" + String.valueOf(year);
            String ageStr = String.valueOf(years);

            if (years == 1) {
                ageStr = ageStr + " an";
            } else {
                ageStr = ageStr + " ans";
            }

            age.setText(ageStr);
            info.setBirthday(birthday);
            // updateUser runs after the birthday is set on info, so the request carries the new
            // date; validateProfileName then closes the section and recomputes the arc.
            updateUser();
            KeyboardUtils.hideKeyboard(getActivity());
            validateProfileName();
        }
    }

    /**
     * Closes the hobbies editor without saving; info and the displayed hobbies keep their earlier
     * values.
     */
    private void cancelProfileHobbies() {
        myHobbies.setVisibility(View.VISIBLE);
        modifyHobbiesCategory.setVisibility(View.VISIBLE);
        editFirstHobby.setVisibility(View.GONE);
        editFirstHobby.setEnabled(false);
        editSecondHobby.setVisibility(View.GONE);
        editSecondHobby.setEnabled(false);
        editThirdHobby.setVisibility(View.GONE);
        editThirdHobby.setEnabled(false);
        hobbies.setVisibility(View.VISIBLE);

        cancelHobbiesCategory.setVisibility(View.GONE);
        validateHobbiesCategory.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(getActivity());
    }

    /**
     * Saves the three hobby fields. Each field maps to a fixed preference name, hobby_1 to
     * hobby_3: a non-blank field is sent, a blank one deletes that name if the cached list holds
     * it. info keeps all three strings, blanks included, while the display joins only the
     * non-blank ones.
     */
    private void saveProfileHobbies() {
        String[] hobbiesString = new String[]{editFirstHobby.getText().toString(), editSecondHobby.getText().toString(), editThirdHobby.getText().toString()};
        StringBuilder newHobbies = new StringBuilder();

        int i = 0;
        for (String s : hobbiesString) {
            if (StringUtils.isNotBlank(s)) {
                // Same joining rule as fillProfile: empty, golf, tennis gives golf\ntennis.
                newHobbies.append(s).append(i == hobbiesString.length - 1 ? "" : "\n");
            }
            i++;
        }

        if (StringUtils.isNotBlank(editFirstHobby.getText().toString())) {
            updatePreference(UserPreferenceType.HOBBIES.getType(), "hobby_1", editFirstHobby.getText().toString());
        } else {
            for (UserPreference preference : preferences) {
                if (preference.getName().equals("hobby_1")) {
                    // The delete uses the type stored on the cached preference rather than a fixed
                    // hobbies type.
                    deletePreference(preference.getType().getType(), preference.getName(), true);
                }
            }
        }

        if (StringUtils.isNotBlank(editSecondHobby.getText().toString())) {
            updatePreference(UserPreferenceType.HOBBIES.getType(), "hobby_2", editSecondHobby.getText().toString());
        } else {
            for (UserPreference preference : preferences) {
                if (preference.getName().equals("hobby_2")) {
                    deletePreference(preference.getType().getType(), preference.getName(), true);
                }
            }
        }

        if (StringUtils.isNotBlank(editThirdHobby.getText().toString())) {
            updatePreference(UserPreferenceType.HOBBIES.getType(), "hobby_3", editThirdHobby.getText().toString());
        } else {
            for (UserPreference preference : preferences) {
                if (preference.getName().equals("hobby_3")) {
                    deletePreference(preference.getType().getType(), preference.getName(), true);
                }
            }
        }

        // The raw array is stored, so the completion count, which checks slot 0 only, depends on
        // the first field alone.
        info.setHobbies(hobbiesString);

        if (newHobbies.toString().equals("")) {
            hobbies.setText(getString(R.string.profile_not_informed));
        } else {
            hobbies.setText(newHobbies.toString());
        }
        KeyboardUtils.hideKeyboard(getActivity());
        validateProfileHobbies();
    }

    /**
     * Closes the food editor without saving. The free-text line is made visible even when empty,
     * and the selection flags are reset the next time the editor opens.
     */
    private void cancelProfileFoodTrends() {
        editOtherFoodTrends.setVisibility(View.GONE);
        editOtherFoodTrends.setEnabled(false);
        foodTrendsRecycler.setVisibility(View.GONE);
        myAllergies.setVisibility(View.VISIBLE);
        foodTrends.setVisibility(View.VISIBLE);
        otherProfileFoodTrends.setVisibility(View.VISIBLE);
        modifyAllergiesCategory.setVisibility(View.VISIBLE);
        cancelAllergiesCategory.setVisibility(View.GONE);
        validateAllergiesCategory.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(getActivity());
    }

    /**
     * Saves the food section. Selected choices are sent as allergy_1, allergy_2 and so on,
     * numbering only selected ones in list order; stored numbers above that count are then
     * deleted; the free text is sent or deleted as otherAllergies; finally info and the read-mode
     * texts are updated.
     */
    private void saveProfileFoodTrends() {
        List<FoodTrend> selectedFood = new ArrayList<>();
        int i = 0;
        for (FoodTrend food : foods) {
            if (food.isSelected()) {
                selectedFood.add(food);
                // Example: with the second and fourth choices selected, allergy_1 and allergy_2
                // are sent with those two names.
                updatePreference(UserPreferenceType.ALLERGIES.getType(), "allergy_" + String.valueOf(i + 1), food.getName());
                i++;
            }
        }

        // Cleanup starts at the first unused number and advances only on a match while walking the
        // cached list in its order. Example: one choice selected and a cache listing allergy_1,
        // allergy_2, allergy_3 in that order deletes allergy_2, then allergy_3.
        i = selectedFood.size() + 1;
        for (UserPreference preference : preferences) {
            if (preference.getName().equals("allergy_" + String.valueOf(i))) {
                deletePreference(UserPreferenceType.ALLERGIES.getType(), "allergy_" + String.valueOf(i), false);
                i++;
            }
        }

        if (StringUtils.isNotBlank(editOtherFoodTrends.getText().toString())) {
            updatePreference(UserPreferenceType.OTHER_ALLERGIES.getType(), "otherAllergies", editOtherFoodTrends.getText().toString());
        } else {
            for (UserPreference preference : preferences) {
                if (preference.getName().equals("otherAllergies")) {
                    deletePreference(UserPreferenceType.OTHER_ALLERGIES.getType(), "otherAllergies", true);
                }
            }
        }

        // info receives the selected FoodTrend objects, which are the shared foods instances, and
        // the free text even when blank.
        info.setAllergies(selectedFood);
        info.setOtherAllergies(editOtherFoodTrends.getText().toString());

        // Same three display cases as fillProfile; the free-text line is emptied when nothing is
        // set, so validateProfileFoodTrends then hides it.
        if (selectedFood.isEmpty() && !StringUtils.isNotBlank(editOtherFoodTrends.getText().toString())) {
            foodTrends.setVisibility(View.VISIBLE);
            foodTrends.setText(getString(R.string.profile_not_informed));
            otherProfileFoodTrends.setText("");
        } else if (selectedFood.isEmpty() && StringUtils.isNotBlank(editOtherFoodTrends.getText().toString())) {
            foodTrends.setVisibility(View.GONE);
            otherProfileFoodTrends.setText(editOtherFoodTrends.getText().toString());
        } else {
            foodTrends.setVisibility(View.VISIBLE);
            StringBuilder myFoodTrends = new StringBuilder();
            i = 0;
            for (FoodTrend food : selectedFood) {
                myFoodTrends.append(food.getName());
                if (i < selectedFood.size() - 1) {
                    myFoodTrends.append("\n");
                }
                i++;
            }
            foodTrends.setText(myFoodTrends.toString());
            otherProfileFoodTrends.setText(editOtherFoodTrends.getText().toString());
        }
        KeyboardUtils.hideKeyboard(getActivity());
        validateProfileFoodTrends();
    }

    /**
     * Closes the address editor without saving; info and the location text keep their earlier
     * values.
     */
    private void cancelProfileLocation() {
        myLocation.setVisibility(View.VISIBLE);
        location.setVisibility(View.VISIBLE);
        editFirstAddress.setVisibility(View.GONE);
        editFirstAddress.setEnabled(false);
        editPostalCode.setVisibility(View.GONE);
        editPostalCode.setEnabled(false);
        editCity.setVisibility(View.GONE);
        editCity.setEnabled(false);
        modifyLocationCategory.setVisibility(View.VISIBLE);
        cancelLocationCategory.setVisibility(View.GONE);
        validateLocationCategory.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(getActivity());
    }

    /**
     * Sends an address change; the returned address is not used, and errors go to the
     * error-handling subscriber built with messageHandler.
     */
    private void updateAddress(Address address) {
        Subscription subscription = ApplicationController.getProfileManager().updateAddress(address).subscribe(new ErrorHandlingSubscriber<Address>(messageHandler) {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(Address address) {
            }
        });
        subscriptionHandler.addSubscription(subscription);
    }

    /**
     * Creates the first address on the server; as with updateAddress, only errors are handled,
     * through messageHandler.
     */
    private void createAddress(Address address) {
        Subscription subscription = ApplicationController.getProfileManager().createAddress(address).subscribe(new ErrorHandlingSubscriber<Address>(messageHandler) {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(Address address) {
            }
        });
        subscriptionHandler.addSubscription(subscription);
    }

    /**
     * Validates and saves the address: the first line must be non-blank, the postal code exactly
     * five characters, the city non-blank, checked in that order. Example: 7500 fails on the
     * postal code, 75001 passes. Whether info had an address before this save picks create or
     * update.
     */
    private void saveProfileLocation() {
        if (!StringUtils.isNotBlank(editFirstAddress.getText().toString())) {
            editFirstAddress.requestFocus();
            editFirstAddress.setError(getString(R.string.profile_first_address_error));
        } else if (editPostalCode.getText().toString().length() != 5) {
            editPostalCode.requestFocus();
            editPostalCode.setError(getString(R.string.profile_postal_code_error));
        } else if (!StringUtils.isNotBlank(editCity.getText().toString())) {
            editCity.requestFocus();
            editCity.setError(getString(R.string.profile_city_error));
        } else {
            String firstAddress = editFirstAddress.getText().toString();
            String postalCode = editPostalCode.getText().toString();
            String city = editCity.getText().toString();

            Address address = new Address();
            address.setAddress1(firstAddress);
            address.setZipCode(postalCode);
            address.setCity(city);

            // info still holds the previous address at this point, so null here means nothing was
            // stored yet.
            if (info.getAddress() != null) {
                updateAddress(address);
            } else {
                createAddress(address);
            }

            // Set after choosing create or update, so a second save in the same session goes
            // through updateAddress.
            info.setAddress(address);
            location.setText(getString(R.string.profile_location, firstAddress, postalCode, city));
            KeyboardUtils.hideKeyboard(getActivity());
            validateProfileLocation();
        }
    }

    /**
     * Closes the transport editor. An icon chosen while it was open has already been put in info
     * and sent, so only the time change is dropped; the icon view keeps its previous image until a
     * save or fillProfile redraws it.
     */
    private void cancelProfileLetsGo() {
        modifyTransportCategory.setVisibility(View.VISIBLE);
        cancelTransportCategory.setVisibility(View.GONE);
        validateTransportCategory.setVisibility(View.GONE);
        favoriteTransport.setVisibility(View.VISIBLE);
        transportRecycler.setVisibility(View.GONE);
        departureTime.setVisibility(View.VISIBLE);
        workingTimePicker.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(getActivity());
    }

    /**
     * Saves the transport section: redraws the favourite icon and stores the picked time as HH:mm
     * in info and as the worktime preference. The time is saved only when a favourite transport
     * exists; otherwise the section just closes. Example: picker hour 8, minute 5 gives 08:05,
     * displayed 08 : 05.
     */
    private void saveProfileLetsGo() {
        if (info.getFavoriteTransport() != null) {
            switch (info.getFavoriteTransport().getTransportType()) {
                case COMMON:
                    Glide.with(getActivity()).load(R.drawable.trans_commun_home).override(100, 100).into(favoriteTransport);
                    break;
                case CAR:
                    Glide.with(getActivity()).load(R.drawable.trans_voiture_home).override(100, 100).into(favoriteTransport);
                    break;
                case BIKE:
                    Glide.with(getActivity()).load(R.drawable.trans_velo_home).override(100, 100).into(favoriteTransport);
                    break;
                case WALK:
                    Glide.with(getActivity()).load(R.drawable.trans_pietons_home).override(100, 100).into(favoriteTransport);
                    break;
            }

            int hour;
            int minute;
            // getHour and getMinute exist from API 23; older releases use getCurrentHour and
            // getCurrentMinute, whose Integer results are unboxed here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                hour = workingTimePicker.getHour();
                minute = workingTimePicker.getMinute();
            } else {
                hour = workingTimePicker.getCurrentHour();
                minute = workingTimePicker.getCurrentMinute();
            }
            LocalTime newTime = new LocalTime(hour, minute);
            final String WORKTIME_WRITING = "HH:mm";
            info.setWorkTime(newTime.toString(WORKTIME_WRITING));
            // The display is derived by parsing the stored string back, so it shows exactly what
            // was saved.
            departureTime.setText(LocalTime.parse(info.getWorkTime()).toString("HH : mm"));
            // Sent through updatePreference, which picks save or update from the cached list.
            updatePreference(UserPreferenceType.WORKTIME.getType(), "worktime", newTime.toString(WORKTIME_WRITING));
        }
        KeyboardUtils.hideKeyboard(getActivity());
        validateProfileLetsGo();
    }

    /**
     * Hides the password fields without clearing them, unlike validateProfilePassword.
     */
    private void cancelProfilePassword() {
        modifyPasswordCategory.setVisibility(View.VISIBLE);
        cancelPasswordCategory.setVisibility(View.GONE);
        validatePasswordCategory.setVisibility(View.GONE);
        oldPassword.setVisibility(View.GONE);
        newPassword.setVisibility(View.GONE);
        newPasswordConfirmation.setVisibility(View.GONE);
    }

    /**
     * Checks that the old, new and confirmation fields are non-blank, in that order, marking the
     * first empty one as mandatory. When all three are filled, validateProfilePassword closes the
     * section and clears them.
     */
    private void saveProfilePassword() {
        if (!StringUtils.isNotBlank(oldPassword.getText().toString())) {
            oldPassword.requestFocus();
            oldPassword.setError(getString(R.string.badge_mandatory_field));
        } else if (!StringUtils.isNotBlank(newPassword.getText().toString())) {
            newPassword.requestFocus();
            newPassword.setError(getString(R.string.badge_mandatory_field));
        } else if (!StringUtils.isNotBlank(newPasswordConfirmation.getText().toString())) {
            newPasswordConfirmation.requestFocus();
            newPasswordConfirmation.setError(getString(R.string.badge_mandatory_field));
        } else {
            //TODO Check password before changing to new one !
            KeyboardUtils.hideKeyboard(getActivity());
            validateProfilePassword();
        }
    }

    /**
     * Returns the identity section to read mode after a successful save, also hiding the
     * other-company field, then recomputes the arc because the company role counts toward
     * completion.
     */
    private void validateProfileName() {
        editFirstName.setVisibility(View.GONE);
        editFirstName.setEnabled(false);
        editLastName.setVisibility(View.GONE);
        editLastName.setEnabled(false);
        name.setVisibility(View.VISIBLE);
        editCompanyRole.setVisibility(View.GONE);
        editCompanyRole.setEnabled(false);
        editCompanyName.setVisibility(View.GONE);
        editOtherCompanyName.setVisibility(View.GONE);
        editOtherCompanyName.setEnabled(false);
        profession.setVisibility(View.VISIBLE);
        birthdayDatePicker.setVisibility(View.GONE);
        age.setVisibility(View.VISIBLE);
        modifyNameCategory.setVisibility(View.VISIBLE);
        cancelNameCategory.setVisibility(View.GONE);
        validateNameCategory.setVisibility(View.GONE);
        setProgressArcCompletion();
    }

    /**
     * Returns the hobbies section to read mode after saving; the arc is recomputed because the
     * first hobby counts toward completion.
     */
    private void validateProfileHobbies() {
        editFirstHobby.setVisibility(View.GONE);
        editFirstHobby.setEnabled(false);
        editSecondHobby.setVisibility(View.GONE);
        editSecondHobby.setEnabled(false);
        editThirdHobby.setVisibility(View.GONE);
        editThirdHobby.setEnabled(false);
        myHobbies.setVisibility(View.VISIBLE);
        hobbies.setVisibility(View.VISIBLE);
        modifyHobbiesCategory.setVisibility(View.VISIBLE);
        cancelHobbiesCategory.setVisibility(View.GONE);
        validateHobbiesCategory.setVisibility(View.GONE);
        setProgressArcCompletion();
    }

    /**
     * Fetches preferences first, which also refreshes the cache for the allergy deletes sent
     * without their own refetch, then shows the free-text line only if it holds text.
     */
    private void validateProfileFoodTrends() {
        getPreference();

        foodTrendsRecycler.setVisibility(View.GONE);
        editOtherFoodTrends.setVisibility(View.GONE);
        editOtherFoodTrends.setEnabled(false);
        myAllergies.setVisibility(View.VISIBLE);

        if (StringUtils.isNotBlank(otherProfileFoodTrends.getText().toString())) {
            otherProfileFoodTrends.setVisibility(View.VISIBLE);
        } else {
            otherProfileFoodTrends.setVisibility(View.GONE);
        }

        modifyAllergiesCategory.setVisibility(View.VISIBLE);
        cancelAllergiesCategory.setVisibility(View.GONE);
        validateAllergiesCategory.setVisibility(View.GONE);
        setProgressArcCompletion();
    }

    /**
     * Returns the address section to read mode; the arc counts any non-null address, so the first
     * saved address raises it.
     */
    private void validateProfileLocation() {
        editFirstAddress.setVisibility(View.GONE);
        editFirstAddress.setEnabled(false);
        editPostalCode.setVisibility(View.GONE);
        editPostalCode.setEnabled(false);
        editCity.setVisibility(View.GONE);
        editCity.setEnabled(false);
        myLocation.setVisibility(View.VISIBLE);
        location.setVisibility(View.VISIBLE);
        modifyLocationCategory.setVisibility(View.VISIBLE);
        cancelLocationCategory.setVisibility(View.GONE);
        validateLocationCategory.setVisibility(View.GONE);
        setProgressArcCompletion();
    }

    /**
     * Returns the transport section to read mode; the arc is recomputed since work time and
     * favourite transport each count.
     */
    private void validateProfileLetsGo() {
        modifyTransportCategory.setVisibility(View.VISIBLE);
        cancelTransportCategory.setVisibility(View.GONE);
        validateTransportCategory.setVisibility(View.GONE);
        favoriteTransport.setVisibility(View.VISIBLE);
        transportRecycler.setVisibility(View.GONE);
        departureTime.setVisibility(View.VISIBLE);
        workingTimePicker.setVisibility(View.GONE);
        setProgressArcCompletion();
    }

    /**
     * Closes the password section and empties all three fields so typed passwords do not remain in
     * the hidden views.
     */
    private void validateProfilePassword() {
        modifyPasswordCategory.setVisibility(View.VISIBLE);
        cancelPasswordCategory.setVisibility(View.GONE);
        validatePasswordCategory.setVisibility(View.GONE);
        oldPassword.setText("");
        newPassword.setText("");
        newPasswordConfirmation.setText("");
        oldPassword.setVisibility(View.GONE);
        newPassword.setVisibility(View.GONE);
        newPasswordConfirmation.setVisibility(View.GONE);
    }

    /**
     * Scores the profile on a scale of 12: a fixed base of 4 plus one each for work time, address,
     * favourite transport, company role, first hobby, at least one food choice, cover picture and
     * profile picture, so the result is between 4 and 12. Free-text allergies alone add nothing.
     */
    private int calculateProfileCompletion() {
        int completion = 4;
        if (info != null) {
            if (StringUtils.isNotBlank(info.getWorkTime())) {
                completion++;
            }
            if (info.getAddress() != null) {
                completion++;
            }
            if (info.getFavoriteTransport() != null) {
                completion++;
            }
            if (StringUtils.isNotBlank(info.getCompanyRole())) {
                completion++;
            }
            if (info.getHobbies() != null && StringUtils.isNotBlank(info.getHobbies()[0])) {
                completion++;
            }
            if (info.getAllergies() != null && !info.getAllergies().isEmpty()) {
                completion++;
            }
            if (StringUtils.isNotBlank(info.getCoverPicture())) {
                completion++;
            }
            if (StringUtils.isNotBlank(info.getProfilePicture())) {
                completion++;
            }
        }
        return completion;
    }

    private void setProgressArcCompletion() {
        // Integer percentage of the 12-point scale, rounded down: the base alone gives 4*100/12 =
        // 33, seven points give 58, all twelve give 100.
        int completionPercentage = calculateProfileCompletion() * 100 / 12;

        // Both views are looked up under rootView on each call, so this works from any callback
        // once onCreateView has stored it.
        TextView completion = (TextView) rootView.findViewById(R.id.completion);
        completion.setText(ApplicationController.getAppContext().getString(R.string.profile_completion_percentage, completionPercentage));
        ArcProgress progressBar = (ArcProgress) rootView.findViewById(R.id.arc_progress);
        progressBar.setProgress(completionPercentage);
    }

    /**
     * Applies the bundled font asset to the date picker's number wheels. It expects a LinearLayout
     * as the picker's first child, styles a NumberPicker at index 1 of it, then up to three
     * NumberPickers inside its own first child. For each picker child, the wheel paint field is
     * read by reflection and the child is cast to EditText; any exception is printed and only that
     * attempt is skipped.
     */
    private void overrideFontsDatePicker(DatePicker datePicker) {
        LinearLayout outerLayout = (LinearLayout) datePicker.getChildAt(0);
        if (outerLayout.getChildAt(1) instanceof NumberPicker) {

            NumberPicker picker = (android.widget.NumberPicker) outerLayout.getChildAt(1);

            int count = picker.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = picker.getChildAt(i);

                try {
                    // getDeclaredField searches only the picker's runtime class, and setAccessible
                    // allows reading the non-public paint; a new Typeface is created from the
                    // asset for each assignment.
                    Field wheelPaintField = picker.getClass().getDeclaredField("mSelectorWheelPaint");
                    wheelPaintField.setAccessible(true);
                    ((Paint) wheelPaintField.get(picker)).setTypeface(Typeface.createFromAsset(ApplicationController.getAppContext().getAssets(), "fonts/Chalet-ParisSixty.otf"));
                    ((EditText) child).setTypeface(Typeface.createFromAsset(ApplicationController.getAppContext().getAssets(), "fonts/Chalet-ParisSixty.otf"));
                    picker.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Second pass over indexes 0 to 2 of the inner layout; each index has its own try, so one
        // failure does not stop the others, and an index past the end gives null, which fails the
        // instanceof check.
        LinearLayout layout = (LinearLayout) outerLayout.getChildAt(0);
        for (int j = 0; j < 3; j++) {
            try {
                if (layout.getChildAt(j) instanceof NumberPicker) {
                    NumberPicker picker = (android.widget.NumberPicker) layout.getChildAt(j);

                    int count = picker.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View child = picker.getChildAt(i);

                        try {
                            Field wheelPaintField = picker.getClass().getDeclaredField("mSelectorWheelPaint");
                            wheelPaintField.setAccessible(true);
                            ((Paint) wheelPaintField.get(picker)).setTypeface(Typeface.createFromAsset(ApplicationController.getAppContext().getAssets(), "fonts/Chalet-ParisSixty.otf"));
                            ((EditText) child).setTypeface(Typeface.createFromAsset(ApplicationController.getAppContext().getAssets(), "fonts/Chalet-ParisSixty.otf"));
                            picker.invalidate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same font walk as overrideFontsDatePicker, applied to the time picker's layout; it relies on
     * the same child structure and handles failures the same way.
     */
    private void overrideFontsTimePicker(TimePicker timePicker) {
        LinearLayout outerLayout = (LinearLayout) timePicker.getChildAt(0);
        if (outerLayout.getChildAt(1) instanceof NumberPicker) {

            NumberPicker picker = (android.widget.NumberPicker) outerLayout.getChildAt(1);

            int count = picker.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = picker.getChildAt(i);

                try {
                    Field wheelPaintField = picker.getClass().getDeclaredField("mSelectorWheelPaint");
                    wheelPaintField.setAccessible(true);
                    ((Paint) wheelPaintField.get(picker)).setTypeface(Typeface.createFromAsset(ApplicationController.getAppContext().getAssets(), "fonts/Chalet-ParisSixty.otf"));
                    ((EditText) child).setTypeface(Typeface.createFromAsset(ApplicationController.getAppContext().getAssets(), "fonts/Chalet-ParisSixty.otf"));

                    picker.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        LinearLayout layout = (LinearLayout) outerLayout.getChildAt(0);
        for (int j = 0; j < 3; j++) {
            try {
                if (layout.getChildAt(j) instanceof NumberPicker) {
                    NumberPicker picker = (android.widget.NumberPicker) layout.getChildAt(j);

                    int count = picker.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View child = picker.getChildAt(i);

                        try {
                            Field wheelPaintField = picker.getClass().getDeclaredField("mSelectorWheelPaint");
                            wheelPaintField.setAccessible(true);
                            ((Paint) wheelPaintField.get(picker)).setTypeface(Typeface.createFromAsset(ApplicationController.getAppContext().getAssets(), "fonts/Chalet-ParisSixty.otf"));
                            ((EditText) child).setTypeface(Typeface.createFromAsset(ApplicationController.getAppContext().getAssets(), "fonts/Chalet-ParisSixty.otf"));
                            picker.invalidate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds one switch row per entry of info's notification map to the notifications container,
     * checked from the entry's value. Toggling a switch writes the new value into the map, sends
     * the notification_ preference for that category and sets the same attribute on the Batch
     * user. initButtons is set at entry so the once-per-view guard in getPreference holds.
     */
    private void initSwitchButtons() {
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.layout_switch_notifications);
        // Sized by the enum; the map's keys are distinct NotificationCategory values, so there are
        // never more rows than slots.
        final SwitchCompat[] switches = new SwitchCompat[NotificationCategory.values().length];
        initButtons = true;

        int i = 0;
        // Rows are appended in the map's iteration order, each inflated without a parent and then
        // added to the container.
        for (final NotificationCategory category : info.getNotificationsResponses().keySet()) {
            View child = View.inflate(getActivity(), R.layout.cell_switch_notifications, null);
            switches[i] = (SwitchCompat) child.findViewById(R.id.switch_notifications);
            switches[i].setText(category.getCategory());
            // setChecked runs before the listener is attached, so filling the rows sends no
            // preference updates.
            switches[i].setChecked(info.getNotificationsResponses().get(category));

            linearLayout.addView(child);

            switches[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    info.getNotificationsResponses().put(category, isChecked);
                    final String notificationCategory = "notification_" + category.getCategory();
                    updatePreference(UserPreferenceType.NOTIFICATIONS.getType(), notificationCategory, String.valueOf(isChecked));
                    // The Batch attribute uses the same notification_ name as the preference and
                    // is saved immediately.
                    Batch.User.editor().setAttribute(notificationCategory, isChecked).save();
                }
            });

            i++;
        }
    }

    /**
     * For the picture codes, a granted camera permission launches the image intent with the same
     * code, so onActivityResult knows which picture was chosen; a refusal does nothing. For
     * REQUEST_CODE_NOTIFICATIONS the activity's switch_notifications view is set to whether the
     * policy permission was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_TAKE_COVER_PICTURE || requestCode == REQUEST_TAKE_PROFILE_PICTURE) {
            // permissions and grantResults are parallel arrays of equal length, so index i pairs a
            // permission with its result.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                if (permission.equals(Manifest.permission.CAMERA)) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        Intent takePictureIntent = IntentUtils.getPickImageIntent(getActivity());
                        startActivityForResult(takePictureIntent, requestCode);
                    }
                }
            }
        }

        if (requestCode == REQUEST_CODE_NOTIFICATIONS) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                if (permission.equals(Manifest.permission.ACCESS_NOTIFICATION_POLICY)) {
                    Switch switchNotifications = (Switch) getActivity().findViewById(R.id.switch_notifications);
                    switchNotifications.setChecked(grantResult == PackageManager.PERMISSION_GRANTED);
                }
            }
        }
    }

    /**
     * A picked image replaces the cover or the profile view according to the request code; its URI
     * string goes into info, the profile manager saves the local account, and the arc is
     * recomputed since each picture counts. Any result other than RESULT_OK changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_TAKE_COVER_PICTURE) {
            Uri tempImageUri = IntentUtils.getUriFromResult(resultCode, intent);
            Glide.with(getActivity()).load(tempImageUri).bitmapTransform(new CenterCrop(getActivity())).into(coverPicture);
            String coverString = tempImageUri.toString();
            // Stored as the URI string, which completeProfilePictures parses back with Uri.parse
            // when the view is built again.
            info.setCoverPicture(coverString);
            // The picture change is persisted through the profile manager's local account save
            // rather than through a preference or user request.
            ApplicationController.getProfileManager().saveLocalAccount();

            setProgressArcCompletion();
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_TAKE_PROFILE_PICTURE) {
            Uri tempImageUri = IntentUtils.getUriFromResult(resultCode, intent);
            // Padding is removed as in completeProfilePictures so the circular image covers the
            // whole view.
            profilePicture.setPadding(0, 0, 0, 0);
            Glide.with(getActivity()).load(tempImageUri).bitmapTransform(new CenterCrop(getActivity()), new CropCircleTransformation(getActivity())).into(profilePicture);
            String profileString = tempImageUri.toString();
            info.setProfilePicture(profileString);
            ApplicationController.getProfileManager().saveLocalAccount();

            setProgressArcCompletion();
        }
    }
}
