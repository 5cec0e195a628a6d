/*
 * Offers four fixed diet choices in a list plus a free-text field, and turns the user's picks into
 * entries of the shared static preferences list when the next or OK button is clicked.
 * onCreateView builds the choice list first and then claims the activity's button, so the click
 * handler reads the selected flags of the same FoodTrend objects the adapter displays. The page
 * never blocks navigation: with nothing chosen and the text blank it simply moves on.
 */
package com.te.scaprim.fragments.onboardingFragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.te.scaprim.R;
import com.te.scaprim.activities.WizardGuideActivity;
import com.te.scaprim.adapters.FoodTrendsAdapter;
import com.te.scaprim.business.entities.FoodTrend;
import com.te.scaprim.business.entities.Preference;
import com.te.scaprim.business.entities.PreferenceItem;
import com.te.scaprim.business.enumerators.UserPreferenceType;
import com.te.scaprim.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OnboardingAllergiesFragment extends BaseOnboardingFragment {

    private List<FoodTrend> foods;
    private FoodTrendsAdapter adapter;

    public static OnboardingAllergiesFragment create(String key, boolean isLastPage) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        args.putBoolean(ARG_IS_LAST_PAGE, isLastPage);

        OnboardingAllergiesFragment f = new OnboardingAllergiesFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_onboarding_allergies, container, false);
        // Rebuilt on every view creation, so each new view starts from a fresh set of choice
        // objects.
        foods = new ArrayList<>();
        initFoodTrends(rootView); //init food trends recycler view
        onNextButtonClick(); // set up navigation to next fragment

        return rootView;
    }

    /**
     * init the food trends recycler view
     *
     * @param v is the fragment layout view
     */
    private void initFoodTrends(View v) {
        RecyclerView recycler = (RecyclerView) v.findViewById(R.id.food_trends_recycler);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        foods.add(new FoodTrend(getString(R.string.onboarding_food_trend_vegetarian)));
        foods.add(new FoodTrend(getString(R.string.onboarding_food_trend_vegan)));
        foods.add(new FoodTrend(getString(R.string.onboarding_food_trend_carnivore)));
        foods.add(new FoodTrend(getString(R.string.onboarding_food_trend_omnivore)));

        // The adapter gets this same list, which is how selections made in the list become visible
        // to the click handler through foods.
        adapter = new FoodTrendsAdapter(foods, true);
        recycler.setAdapter(adapter);
    }

    @Override
    protected void onNextButtonClick() {
        TextView okButton = (TextView) getActivity().findViewById(R.id.ok_button_wizard);
        ImageView next = (ImageView) getActivity().findViewById(R.id.next_button);
        (!mIsLastPage ? next : okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Looked up through the activity at click time, so this page's layout must be
                // attached to the activity when the button is pressed.
                EditText editOtherFoodTrends = (EditText) getActivity().findViewById(R.id.other_allergies);
                // Pressing next again replaces this page's earlier answer.
                removePreferences(UserPreferenceType.ALLERGIES.getType());
                removePreferences(UserPreferenceType.OTHER_ALLERGIES.getType());
                    // i counts only selected entries, so keys stay gapless: choosing the second
                    // and fourth options gives allergy_1 for vegan and allergy_2 for omnivore.
                    int i = 0;
                Preference preference = new Preference();
                preference.setType(UserPreferenceType.ALLERGIES.getType());
                List<PreferenceItem> items = new ArrayList<>();
                for(FoodTrend food : foods) {
                    if(food.isSelected()) {
                        items.add(new PreferenceItem("allergy_" + String.valueOf(i+1), food.getName()));
                        i++;
                    }
                }
                // An ALLERGIES preference with no items is never added; since the earlier one was
                // already removed above, clearing every choice and pressing next leaves no
                // ALLERGIES entry at all.
                if(!items.isEmpty()) {
                    preference.setItems(items);
                    preferences.add(preference);
                }

                // Whitespace-only text counts as empty; the trimmed text is stored as a single
                // otherAllergies item under its own OTHER_ALLERGIES type, separate from the list
                // choices.
                if(StringUtils.isNotBlank(editOtherFoodTrends.getText().toString().trim())) {
                    Preference preferenceOther = new Preference();
                    preferenceOther.setType(UserPreferenceType.OTHER_ALLERGIES.getType());
                    List<PreferenceItem> itemsOther = new ArrayList<>();
                    itemsOther.add(new PreferenceItem("otherAllergies", editOtherFoodTrends.getText().toString().trim()));
                    preferenceOther.setItems(itemsOther);
                    preferences.add(preferenceOther);
                }
                ((WizardGuideActivity) getActivity()).nextFragment();
            }
        });
    }
}
