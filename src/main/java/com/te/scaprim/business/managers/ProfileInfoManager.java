/*
 * Manages the signed-in user's profile, address and preferences against the authentication
 * service, and keeps a local copy of the profile. It owns the static currentSession that the other
 * managers read for their access token. The constructor fills currentSession, and getUser
 * refreshes it, caches the returned profile and saves its id under ACCOUNT_ID_KEY. That stored id
 * is what the DAO methods later use to save, load or delete the local account. A 401 or 403 from
 * getUser wipes both currentSession and the stored session.
 */
package com.te.scaprim.business.managers;

import com.squareup.moshi.Json;
import com.te.scaprim.ApplicationController;
import com.te.scaprim.business.daos.ProfileInfoDAO;
import com.te.scaprim.business.dtos.PreferenceDTO;
import com.te.scaprim.business.entities.Address;
import com.te.scaprim.business.entities.Preference;
import com.te.scaprim.business.entities.ProfileInfo;
import com.te.scaprim.business.entities.Session;
import com.te.scaprim.business.entities.UserPreference;
import com.te.scaprim.business.mappers.AddressMapper;
import com.te.scaprim.business.mappers.PreferenceMapper;
import com.te.scaprim.business.mappers.PreferencesListMapper;
import com.te.scaprim.business.mappers.ProfileInfoMapper;
import com.te.scaprim.business.webservices.AuthenticationService;
import com.te.scaprim.business.webservices.ServiceFactory;
import com.te.scaprim.utils.PreferencesUtils;

import java.util.List;

import retrofit2.HttpException;

import rx.Observable;
import rx.functions.Action1;

public class ProfileInfoManager extends BaseManager {

    /**
     * Preferences key under which the logged-in profile id is kept between the remote fetch and
     * the local DAO calls.
     */
    private final String ACCOUNT_ID_KEY = "account_id";

    private final ProfileInfoMapper _profileMapper = new ProfileInfoMapper();
    private final PreferenceMapper _preferenceMapper = new PreferenceMapper();
    private final PreferencesListMapper _preferencesListMapper = new PreferencesListMapper();
    private final AddressMapper _addressMapper = new AddressMapper();
    private final ProfileInfoDAO _dao = new ProfileInfoDAO();
    /**
     * Starts as an empty ProfileInfo, so saveLocalAccount before a successful getUser or setter
     * call stores that empty object.
     */
    private ProfileInfo _currentProfileInfo = new ProfileInfo();

    /**
     * Shared by all managers for their token; set here, refreshed in getUser, and set to null on
     * 401/403 or by SessionManager.clearSession.
     */
    public static Session currentSession;

    /**
     * Building any ProfileInfoManager copies the stored session into the static field, which the
     * other managers need before their calls.
     */
    public ProfileInfoManager() {
        currentSession = ApplicationController.getSessionManager().getSession();
    }


    public ProfileInfo getCurrentProfileInfo() {
        return _currentProfileInfo;
    }

    public void setCurrentProfileInfo(ProfileInfo _currentProfileInfo) {
        this._currentProfileInfo = _currentProfileInfo;
    }

    /**
     * The caching and logout side effects live in mapLoggedAccountObservable and run only as the
     * returned observable emits or fails.
     */
    public Observable<ProfileInfo> getUser() {
        return subscribeAndObserve(mapLoggedAccountObservable());
    }


    private Observable<ProfileInfo> mapLoggedAccountObservable() {
        // Re-reads the stored session on every call so a token saved by a recent login is used
        // instead of the one captured at construction.
        currentSession = ApplicationController.getSessionManager().getSession();
        return _profileMapper.mapOne(
                ServiceFactory.getInstance()
                        .createService(AuthenticationService.class)
                        .getUser(currentSession.getAccessToken()))
                .doOnNext(new Action1<ProfileInfo>() {
                    @Override
                    public void call(ProfileInfo account) {
                        _currentProfileInfo = account;
                        PreferencesUtils.save(ACCOUNT_ID_KEY, _currentProfileInfo.getId());
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Only HTTP errors are inspected; network or parsing errors pass through
                        // with no state change, and in all cases the error still reaches
                        // subscribers.
                        if (throwable instanceof HttpException) {
                            HttpException exception = (HttpException) throwable;
                            // 401 and 403 are treated as an invalid session, so the in-memory and
                            // stored sessions are both dropped; other status codes leave them
                            // intact.
                            if (exception.code() == 401 || exception.code() == 403) {
                                currentSession = null;
                                ApplicationController.getSessionManager().clearSession();
                            }

                        }

                    }
                });

    }

    /**
     * Only first name, last name and birthday are sent; other ProfileInfo fields are not part of
     * the request.
     */
    public Observable<ProfileInfo> createUser(final ProfileInfo user) {
        return subscribeAndObserve(
                _profileMapper.mapOne(ServiceFactory.getInstance()
                        .createService(AuthenticationService.class)
                        .createUser(
                                currentSession.getAccessToken()
                                , user.getFirstname()
                                , user.getLastname()
                                , user.getBirthday()
                        )));
    }

    /**
     * Sends the same three fields as createUser, through the update endpoint.
     */
    public Observable<ProfileInfo> updateUser(final ProfileInfo user) {
        return subscribeAndObserve(
                _profileMapper.mapOne(ServiceFactory.getInstance()
                        .createService(AuthenticationService.class)
                        .updateUser(
                                currentSession.getAccessToken()
                                , user.getFirstname()
                                , user.getLastname()
                                , user.getBirthday()
                        )));
    }

    public Observable<Address> getAddress() {
        return subscribeAndObserve(
                _addressMapper.mapOne(ServiceFactory.getInstance()
                        .createService(AuthenticationService.class)
                        .getAddress(
                                currentSession.getAccessToken()
                        )
                ));
    }

    /**
     * Seven address fields go in the request in this order; updateAddress sends the same set to
     * its own endpoint.
     */
    public Observable<Address> createAddress(final Address address) {
        return subscribeAndObserve(
                _addressMapper.mapOne(ServiceFactory.getInstance()
                        .createService(AuthenticationService.class)
                        .createAddress(
                                currentSession.getAccessToken()
                                , address.getName()
                                , address.getType()
                                , address.getNumber()
                                , address.getAddress1()
                                , address.getZipCode()
                                , address.getCity()
                                , address.getCountry()
                        )));
    }

    public Observable<Address> updateAddress(final Address address) {
        return subscribeAndObserve(
                _addressMapper.mapOne(ServiceFactory.getInstance()
                        .createService(AuthenticationService.class)
                        .updateAddress(
                                currentSession.getAccessToken()
                                , address.getName()
                                , address.getType()
                                , address.getNumber()
                                , address.getAddress1()
                                , address.getZipCode()
                                , address.getCity()
                                , address.getCountry()
                        )));
    }

    /**
     * Single preference save; the reply is mapped to a UserPreference through mapOne.
     */
    public Observable<UserPreference> savePreference(String type, String name, String value) {
        return subscribeAndObserve(_preferenceMapper.mapOne(ServiceFactory.getInstance()
                .createService(AuthenticationService.class)
                .savePreference(currentSession.getAccessToken(), type, name, value)));
    }

    public Observable<UserPreference> updatePreference(String type, String name, String value) {
        return subscribeAndObserve(_preferenceMapper.mapOne(ServiceFactory.getInstance()
                .createService(AuthenticationService.class)
                .updatePreference(currentSession.getAccessToken(), type, name, value)));
    }

    /**
     * No mapper applies, so the Void observable is passed straight to subscribeAndObserve.
     */
    public Observable<Void> deletePreference(String type, String name) {
        return subscribeAndObserve(ServiceFactory.getInstance()
                .createService(AuthenticationService.class)
                .deletePreference(currentSession.getAccessToken(), type, name));
    }

    public Observable<List<UserPreference>> getPreferences() {
        return subscribeAndObserve(_preferenceMapper.mapMany(ServiceFactory.getInstance()
                .createService(AuthenticationService.class)
                .getPreferences(currentSession.getAccessToken())));
    }

    /**
     * The list is wrapped by buildBodyPreference before sending, and the reply comes back as a
     * list of UserPreference.
     */
    public Observable<List<UserPreference>> savePreferencesList(List<Preference> preferenceList) {
        return subscribeAndObserve(_preferenceMapper.mapMany(ServiceFactory.getInstance()
                .createService(AuthenticationService.class)
                .savePreferencesList(currentSession.getAccessToken(), buildBodyPreference(preferenceList))));
    }

    public Observable<List<UserPreference>> updatePreferencesList(List<Preference> preferenceList) {
        return subscribeAndObserve(_preferenceMapper.mapMany(ServiceFactory.getInstance()
                .createService(AuthenticationService.class)
                .updatePreferencesList(currentSession.getAccessToken(), buildBodyPreference(preferenceList))));
    }

    /**
     * Deletes before removing the key because the DAO lookup reads the id from that key; reversed,
     * the delete would get -1.
     */
    public void clearLocalLoggedAccount() {
        _dao.delete(getLoggedAccountId());
        PreferencesUtils.remove(ACCOUNT_ID_KEY);
    }

    public void saveLocalAccount() {
        _dao.save(_currentProfileInfo);
    }

    /**
     * Loads by the id stored in preferences, so it depends on getUser having emitted at least
     * once; otherwise -1 is passed.
     */
    public Observable<ProfileInfo> loadAccountByDAO() {
        return subscribeAndObserve(_dao.load(getLoggedAccountId()));
    }

    private int getLoggedAccountId(){
        // -1 is the fallback passed to PreferencesUtils for when no account id has been stored.
        return PreferencesUtils.get(ACCOUNT_ID_KEY, -1);
    }

    /**
     * Converts the Preference entities to DTOs through the list mapper and places them in the
     * wrapper's single field.
     */
    private BodyPreference buildBodyPreference(List<Preference> list) {
        BodyPreference bodyPreference = new BodyPreference();
        bodyPreference.preferences = _preferencesListMapper.createDTOs(list);
        return bodyPreference;
    }

    /**
     * Request body serialized by Moshi as a JSON object whose only key is "preferences", holding
     * the DTO list.
     */
    public static class BodyPreference {
        @Json(name = "preferences")
        public List<PreferenceDTO> preferences;
    }

}
