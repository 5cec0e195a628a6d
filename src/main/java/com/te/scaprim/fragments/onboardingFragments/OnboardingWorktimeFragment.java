package com.te.scaprim.fragments.onboardingFragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.te.scaprim.R;
import com.te.scaprim.activities.WizardGuideActivity;
import com.te.scaprim.business.entities.Preference;
import com.te.scaprim.business.entities.PreferenceItem;
import com.te.scaprim.business.enumerators.UserPreferenceType;
import com.te.scaprim.utils.StringUtils;

import org.joda.time.LocalTime;

import java.util.ArrayList;
import java.util.List;

/**
 * Onboarding page asking when the working day starts; the answer is queued as the WORKTIME
 * preference "worktime" = "HH:mm", as the profile screen saves it.
 */
public class OnboardingWorktimeFragment extends BaseOnboardingFragment {

    private static final String WORKTIME_WRITING = "HH:mm";

    private TimePicker worktimePicker;

    public static OnboardingWorktimeFragment create(String key, boolean isLastPage) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        args.putBoolean(ARG_IS_LAST_PAGE, isLastPage);

        OnboardingWorktimeFragment f = new OnboardingWorktimeFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_onboarding_worktime, container, false);
        worktimePicker = (TimePicker) rootView.findViewById(R.id.worktime_picker);
        worktimePicker.setIs24HourView(true);

        // A work time already known is shown; otherwise the picker starts at 09:00.
        String worktime = WizardGuideActivity.onboardingProfileInfo.getWorkTime();
        LocalTime time = StringUtils.isNotBlank(worktime) ? LocalTime.parse(worktime) : new LocalTime(9, 0);
        worktimePicker.setCurrentHour(time.getHourOfDay());
        worktimePicker.setCurrentMinute(time.getMinuteOfHour());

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
                int hour;
                int minute;
                // getHour/getMinute exist from API 23; older devices use
                // getCurrentHour/getCurrentMinute.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hour = worktimePicker.getHour();
                    minute = worktimePicker.getMinute();
                } else {
                    hour = worktimePicker.getCurrentHour();
                    minute = worktimePicker.getCurrentMinute();
                }
                Preference preference = new Preference();
                preference.setType(UserPreferenceType.WORKTIME.getType());
                List<PreferenceItem> items = new ArrayList<>();
                items.add(new PreferenceItem("worktime", new LocalTime(hour, minute).toString(WORKTIME_WRITING)));
                preference.setItems(items);
                // Replaces the WORKTIME preference of an earlier click on this page.
                removePreferences(UserPreferenceType.WORKTIME.getType());
                preferences.add(preference);
                ((WizardGuideActivity) getActivity()).nextFragment();
            }
        });
    }
}
