/*
 * Hosts the app's main screen: a full-width side drawer whose items, shown or hidden per
 * Configuration, swap fragments into R.id.content_frame. Each fragment is pushed on the back stack
 * under its menu id. onCreate builds the drawer, repaints the background, starts a user fetch and,
 * on a fresh start, picks the first fragment from the intent extras. Every fragment change goes
 * through replaceCurrentFragment, which also closes the drawer and rebuilds the public home field.
 * The back key reads the back-stack names to re-check the matching drawer item, and onResume
 * pushes the profile's company name and per-category notification flags to Batch user attributes.
 */
package com.te.scaprim.activities;

import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.batch.android.Batch;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.irozon.library.HideKey;
import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.business.builders.HomeBuilder;
import com.te.scaprim.business.entities.Home;
import com.te.scaprim.business.entities.ProfileInfo;
import com.te.scaprim.business.entities.SodexoDataUser;
import com.te.scaprim.business.enumerators.NotificationCategory;
import com.te.scaprim.business.managers.SodexoManager;
import com.te.scaprim.business.webservices.ErrorHandlingSubscriber;
import com.te.scaprim.fragments.BaseFragment;
import com.te.scaprim.fragments.HomeFragment;
import com.te.scaprim.fragments.ProfileFragment;
import com.te.scaprim.fragments.TransportsFragment;
import com.te.scaprim.fragments.actualitiesFragment.ActualitiesFragment;
import com.te.scaprim.fragments.badgeFragments.BadgeAuthenticationFragment;
import com.te.scaprim.fragments.badgeFragments.BadgeFragment;
import com.te.scaprim.fragments.restaurantsFragments.RestaurantsFragment;
import com.te.scaprim.fragments.servicesPlusFragment.ServicesPlusFragment;
import com.te.scaprim.utils.Configuration;
import com.te.scaprim.utils.KeyboardUtils;
import com.te.scaprim.utils.PreferencesUtils;
import com.te.scaprim.utils.StringUtils;

import java.util.LinkedHashMap;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import rx.Subscription;

public class NavigationActivity extends BaseActivity implements
		NavigationView.OnNavigationItemSelectedListener {
	/**
	 * Only the presence of these intent extra keys is checked, so any value works, and the profile
	 * key wins if both are set.
	 */
	public static final String ARG_PROFILE_REDIRECTION = "ARG_PROFILE_REDIRECTION";
	public static final String ARG_TRANSPORT_REDIRECTION = "ARG_TRANSPORT_REDIRECTION";

	/**
	 * Replaced with a freshly built Home on each updateBackgroundColor call, so it always reflects
	 * the last fragment change.
	 */
	public Home home;

	private Configuration configuration;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);

		// Must be assigned before initDrawerMenus, which reads the menu visibility flags from it.
		configuration = Configuration.getInstance();
		HideKey.initialize(this);
		initDrawerMenus();
		updateBackgroundColor();
		// Runs before the saved-state check, so the user fetch starts on every creation,
		// recreation included.
		getSodexoUser();
		// A recreated activity gets its fragment and back stack back from the saved state.
		if (savedInstanceState != null)
			return;
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			boolean goToProfile = extras.containsKey(ARG_PROFILE_REDIRECTION);
			boolean goToTransport = extras
					.containsKey(ARG_TRANSPORT_REDIRECTION);

			if (goToProfile)
				replaceCurrentFragment(new ProfileFragment());
			else if (goToTransport)
				replaceCurrentFragment(new TransportsFragment());
			else
				replaceCurrentFragment(new HomeFragment());
		} else {
			replaceCurrentFragment(new HomeFragment());
		}
	}

	@Override
	protected void onResume() {

		super.onResume();

		ProfileInfo profile = ApplicationController.getProfileManager()
				.getCurrentProfileInfo();

		// The company name is filled in by the fetch started in getSodexoUser, so until that
		// succeeds a blank name is simply not sent.
		if (StringUtils.isNotBlank(profile.getCompanyName())) {
			Batch.User.editor().setAttribute("company", profile.getCompanyName())
					.save();
		}
		// A profile with no stored choices defaults to every category enabled, and the map is kept
		// on the profile so later resumes reuse it; LinkedHashMap keeps enum declaration order.
		if (profile.getNotificationsResponses() == null) {
			LinkedHashMap<NotificationCategory, Boolean> notificationsResponses = new LinkedHashMap<>();

			for (NotificationCategory category : NotificationCategory.values())
				notificationsResponses.put(category, true);

			profile.setNotificationsResponses(notificationsResponses);
		}
		// Each category becomes its own attribute, e.g. a category whose getCategory() returns x
		// is sent as notification_x with its Boolean, and each edit is saved separately.
		for (NotificationCategory category : profile.getNotificationsResponses()
				.keySet()) {
			Batch.User
					.editor()
					.setAttribute("notification_" + category.getCategory(),
							profile.getNotificationsResponses().get(category))
					.save();
		}
	}

	private void initDrawerMenus() {
		// Final because both click listeners below capture it.
		final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ImageView drawerButton = (ImageView) findViewById(R.id.button_drawer);
		final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

		Glide.with(this).load(R.mipmap.ic_launcher).bitmapTransform(new CenterCrop(this), new CropCircleTransformation(this)).into(drawerButton);

		drawerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (drawer.isDrawerVisible(GravityCompat.START)) {
					drawer.closeDrawer(GravityCompat.START);
				} else {
					// The keyboard is hidden only when opening the drawer, not when closing it.
					KeyboardUtils.hideKeyboard(NavigationActivity.this);
					drawer.openDrawer(GravityCompat.START);
				}
			}
		});

		// The drawer takes the full screen width and nine tenths of the height; on a 1080x1920
		// display that is 1080 by (1920*9)/10 = 1728 pixels, using integer division.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		DrawerLayout.LayoutParams params = (android.support.v4.widget.DrawerLayout.LayoutParams) navigationView
				.getLayoutParams();
		params.width = metrics.widthPixels;
		params.height = (metrics.heightPixels * 9) / 10;
		navigationView.setLayoutParams(params);

		// The close icon lives in the drawer's first header view; it toggles the drawer like the
		// top button but does not hide the keyboard.
		View view = navigationView.getHeaderView(0);
		View imageView = view.findViewById(R.id.close_drawer_icon);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (drawer.isDrawerVisible(GravityCompat.START)) {
					drawer.closeDrawer(GravityCompat.START);
				} else
					drawer.openDrawer(GravityCompat.START);
			}
		});
		Menu navMenu = navigationView.getMenu();

		// Visibility is applied only here during onCreate, so later Configuration changes show
		// only after the activity is recreated.
		boolean isHomeMenuShow = configuration.isHomeMenuShow();
		boolean isActualitiesMenuShow = configuration.isActualitiesMenuShow();
		boolean isTransportsMenuShow = configuration.isTransportsMenuShow();
		boolean isRestaurantsMenuShow = configuration.isRestaurantsMenuShow();
		boolean isCaretakerServicesMenuShow = configuration
				.isCaretakerServicesMenuShow();
		boolean isProfileMenuShow = configuration.isProfileMenuShow();
		boolean isLogOutMenuShow = configuration.isLogOutMenuShow();
		boolean isBadgeMenuShow = configuration.isBadgeMenuShow();

		navMenu.findItem(R.id.menu_home).setVisible(isHomeMenuShow);
		navMenu.findItem(R.id.menu_actualities).setVisible(
				isActualitiesMenuShow);
		navMenu.findItem(R.id.menu_transports).setVisible(isTransportsMenuShow);
		navMenu.findItem(R.id.menu_restaurants).setVisible(
				isRestaurantsMenuShow);
		navMenu.findItem(R.id.menu_services_plus).setVisible(
				isCaretakerServicesMenuShow);
		navMenu.findItem(R.id.menu_badge).setVisible(isBadgeMenuShow);
		navMenu.findItem(R.id.menu_profile).setVisible(isProfileMenuShow);
		navMenu.findItem(R.id.menu_log_out).setVisible(isLogOutMenuShow);

		navigationView.setNavigationItemSelectedListener(this);

	}

	public void updateBackgroundColor() {

		// A new Home is built on every call, so the background follows whatever HomeBuilder
		// returns at the time of each fragment change.
		home = new HomeBuilder().buildHome();
		findViewById(R.id.background_layout).setBackground(
				home.getBackgroundColor());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Menu and back are always reported as consumed; every other key defers to the superclass.
		boolean isEventConsumed = true;
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU: {
			if (drawer.isDrawerOpen(GravityCompat.START)) {
				drawer.closeDrawer(GravityCompat.START);
			} else
				drawer.openDrawer(GravityCompat.START);
		}
			break;

		// Back first closes an open drawer; otherwise it pops only when more than one entry
		// exists, so with one or zero entries the key is consumed and nothing happens, and back
		// never closes the activity from here.
		case KeyEvent.KEYCODE_BACK: {
			if (drawer.isDrawerOpen(GravityCompat.START))
				drawer.closeDrawer(GravityCompat.START);
			else {
				FragmentManager fragmentManager = getFragmentManager();
				int fragmentCount = fragmentManager.getBackStackEntryCount();

				if (fragmentCount > 1) {
					getFragmentManager().popBackStack();
					// The pop is asynchronous, so the entry below the top is the one being restored
					String id = getFragmentManager()
							.getBackStackEntryAt(
									getFragmentManager()
											.getBackStackEntryCount() - 2)
							.getName();
					NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

					if (navigationView != null) {
						// The entry name is the menu id string written by replaceCurrentFragment,
						// parsed back to an int; e.g. with entries for home, transports and
						// profile, count is 3, index 1 is transports, and that item gets checked.
						navigationView.setCheckedItem(Integer.valueOf(id));
					}
				}
			}
		}
			break;
		default:
			isEventConsumed = super.onKeyDown(keyCode, event);
			break;
		}
		return isEventConsumed;
	}

	public void replaceCurrentFragment(BaseFragment fragment) {

		// The back-stack name is the string form of getMenuId(), which onKeyDown parses with
		// Integer.valueOf to restore the drawer selection.
		getFragmentManager()
				.beginTransaction()
				.replace(R.id.content_frame, fragment)
				.addToBackStack(String.valueOf(fragment.getMenuId())).commit();

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		// commit is asynchronous, so the background is rebuilt before the new fragment is actually
		// attached.
		updateBackgroundColor();
	}

	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item) {

		// Selecting the item already shown still creates a new fragment and pushes another
		// back-stack entry.
		int id = item.getItemId();
		BaseFragment fragment;
		switch (id) {
		case R.id.menu_home:
			fragment = new HomeFragment();
			break;

		case R.id.menu_profile:
			fragment = new ProfileFragment();
			break;

		case R.id.menu_badge:

			// A blank portal token, as left by a failed user fetch or by logout, routes to the
			// authentication screen instead of the badge.
			if (StringUtils.isNotBlank(SodexoManager.sodexoTokenPortail))
				fragment = new BadgeFragment();
			else
				fragment = new BadgeAuthenticationFragment();
			break;

		case R.id.menu_actualities:
			fragment = new ActualitiesFragment();
			break;

		case R.id.menu_transports:
			fragment = new TransportsFragment();
			break;

		case R.id.menu_services_plus:
			fragment = new ServicesPlusFragment();
			break;

		case R.id.menu_restaurants:
			fragment = new RestaurantsFragment();
			break;

		// Returns without replacing the fragment, since logout finishes this activity.
		case R.id.menu_log_out:
			logout();
			return true;

		default:
			fragment = new HomeFragment();
			break;
		}

		replaceCurrentFragment(fragment);

		return true;
	}

	private void getSodexoUser() {
		// The subscription is handed to subscriptionHandler rather than kept in a field.
		Subscription subscription = ApplicationController.getSodexoManager()
				.getUser()
				.subscribe(new ErrorHandlingSubscriber<SodexoDataUser>(this) {

					@Override
					public void onCompleted() {

					}

					@Override
					public void onNext(SodexoDataUser data) {
						// Only a successful response sets the company name that onResume later
						// sends; an unsuccessful one leaves the profile unchanged.
						if (data.isSuccess()) {

							ApplicationController
									.getProfileManager()
									.getCurrentProfileInfo()
									.setCompanyName(
											data.getUser().getCompany()
													.getCompanyName());
						}
					}

					@Override
					public void onError(Throwable e) {
						// Any fetch error clears the static portal token, so a later badge
						// selection falls back to authentication.
						SodexoManager.sodexoTokenPortail = "";
					}
				});
		subscriptionHandler.addSubscription(subscription);
	}

	private void logout() {

		// The logged account, session and badge token are cleared before the preferences and before
		// LoginActivity starts, so the login screen finds no stored account.
		ApplicationController.getProfileManager().clearLocalLoggedAccount();
		ApplicationController.getSessionManager().clearSession();
		SodexoManager.sodexoTokenPortail = "";
		PreferencesUtils.clear();
		startActivityAndFinish(LoginActivity.class);
	}
}
