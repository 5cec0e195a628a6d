package com.te.scaprim.fragments.onboardingFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.te.scaprim.R;
import com.te.scaprim.activities.WizardGuideActivity;
import com.te.scaprim.utils.StringUtils;

import org.joda.time.LocalDate;
import org.joda.time.Years;

import java.util.Date;
import java.util.Locale;

/**
 * Onboarding page asking for the birthday, stored on WizardGuideActivity.onboardingProfileInfo as
 * MM/dd/yyyy, the form LoginActivity gives it.
 */
public class OnboardingBirthdayFragment extends BaseOnboardingFragment {

    private DatePicker birthdayPicker;

    public static OnboardingBirthdayFragment create(String key, boolean isLastPage) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        args.putBoolean(ARG_IS_LAST_PAGE, isLastPage);

        OnboardingBirthdayFragment f = new OnboardingBirthdayFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_onboarding_birthday, container, false);
        birthdayPicker = (DatePicker) rootView.findViewById(R.id.birthday_picker);
        // Birthdays in the future cannot be picked.
        birthdayPicker.setMaxDate(new Date().getTime());

        // A birthday already known is shown as month/day/year; DatePicker months are zero-based.
        String birthday = WizardGuideActivity.onboardingProfileInfo.getBirthday();
        if (StringUtils.isNotBlank(birthday)) {
            String[] parts = birthday.split("/");
            birthdayPicker.updateDate(Integer.parseInt(parts[2]), Integer.parseInt(parts[0]) - 1, Integer.parseInt(parts[1]));
        } else {
            birthdayPicker.updateDate(2000, 0, 1);
        }

        onNextButtonClick();
        return rootView;
    }

    @Override
    protected void onNextButtonClick() {
        TextView okButton = (TextView) getActivity().findViewById(R.id.ok_button_wizard);
        ImageView next = (ImageView) getActivity().findViewById(R.id.next_button);
        (!mIsLastPage ? next : okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int day = birthdayPicker.getDayOfMonth();
                int month = birthdayPicker.getMonth() + 1;
                int year = birthdayPicker.getYear();
                // Same rule as the profile screen: the person must be at least one year old.
                int years = Years.yearsBetween(new LocalDate(year, month, day), new LocalDate()).getYears();
                if (years < 1) {
                    Toast.makeText(getActivity(), R.string.onboarding_birthday_error, Toast.LENGTH_SHORT).show();
                } else {
                    WizardGuideActivity.onboardingProfileInfo.setBirthday(String.format(Locale.US, "%02d/%02d/%04d", month, day, year));
                    ((WizardGuideActivity) getActivity()).nextFragment();
                }
            }
        });
    }
}
