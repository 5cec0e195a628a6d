/*
 * Retrofit interface for account calls: password reset, registration, login and token refresh,
 * then the profile, preferences and address of the signed-in user. Login and refresh return a
 * SessionDTO, and the refresh call and every account/user call send that session token in the
 * X-Auth-Token header. Each method returns an RxJava Observable; those typed Void decode no body.
 * Most user data travels as query parameters, while login and the list forms of preferences send a
 * body object from SessionManager or ProfileInfoManager.
 */
package com.te.scaprim.business.webservices;

import com.te.scaprim.business.dtos.AddressDTO;
import com.te.scaprim.business.dtos.ProfileInfoDTO;
import com.te.scaprim.business.dtos.SessionDTO;
import com.te.scaprim.business.dtos.UserPreferenceDTO;
import com.te.scaprim.business.managers.ProfileInfoManager;
import com.te.scaprim.business.managers.SessionManager;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

public interface AuthenticationService {

	/**
	 * Same header name as in the other services, declared here as well so that this interface's
	 * annotations can use it as a constant.
	 */
	String TOKEN = "X-Auth-Token";

	/**
	 * The email goes in the URL as a query parameter, not in a body, and no response body is
	 * decoded.
	 */
	@POST("account/resetpassword")
	Observable<Void> resetPassword(@Query("email") String email);

	/**
	 * The fields are sent form-encoded in the request body, so the password and its confirmation
	 * stay out of the URL; the server gets the matching check.
	 */
	@FormUrlEncoded
	@POST("account/registration")
	Observable<Void> signUp(@Field("email") String email,
			@Field("password") String password,
			@Field("matchingPassword") String matchingPassword);

	// Login
	@POST("account/auth")
	Observable<SessionDTO> loadSession(@Body SessionManager.BodySession bodySession);

	// Rafraichir le token de session
	@GET("account/auth/refresh")
	Observable<SessionDTO> getRefreshToken(@Header(TOKEN) String token);

	@GET("account/user")
	Observable<ProfileInfoDTO> getUser(@Header(TOKEN) String token);

	/**
	 * Creation and the update below use the same path and the same three query parameters and
	 * differ only in POST versus PUT; the birth date is sent as a string, so its format is set by
	 * the caller.
	 */
	@POST("account/user")
	Observable<ProfileInfoDTO> createUser(@Header(TOKEN) String token,
			@Query("firstName") String firstName,
			@Query("lastName") String lastName,
			@Query("dateOfBirth") String birthDate);

	@PUT("account/user")
	Observable<ProfileInfoDTO> updateUser(@Header(TOKEN) String token,
			@Query("firstName") String firstName,
			@Query("lastName") String lastName,
			@Query("dateOfBirth") String birthDate);

	@GET("account/user/preferences")
	Observable<List<UserPreferenceDTO>> getPreferences(
			@Header(TOKEN) String token);

	/**
	 * A single preference is keyed by type and name, with its value as a third query parameter;
	 * POST here creates it and PUT below updates it.
	 */
	@POST("account/user/preference")
	Observable<UserPreferenceDTO> savePreference(@Header(TOKEN) String token,
			@Query("type") String type,
			@Query("name") String name,
			@Query("value") String value);

	@PUT("account/user/preference")
	Observable<UserPreferenceDTO> updatePreference(@Header(TOKEN) String token,
			@Query("type") String type,
			@Query("name") String name,
			@Query("value") String value);

	/**
	 * The list forms send every preference in one serialized body instead of one call each, and
	 * they get back a list.
	 */
	@POST("account/user/preferences")
	Observable<List<UserPreferenceDTO>> savePreferencesList(@Header(TOKEN) String token,
			@Body ProfileInfoManager.BodyPreference bodyPreference);

	@PUT("account/user/preferences")
	Observable<List<UserPreferenceDTO>> updatePreferencesList(@Header(TOKEN) String token,
			@Body ProfileInfoManager.BodyPreference bodyPreference);

	/**
	 * Identifies the preference by type and name only, on the plural path that the list calls use.
	 */
	@DELETE("account/user/preferences")
	Observable<Void> deletePreference(@Header(TOKEN) String token,
			@Query("type") String type,
			@Query("name") String name);

	@GET("account/user/address")
	Observable<AddressDTO> getAddress(@Header(TOKEN) String token);

	/**
	 * Create and update take the same seven query parameters, so the address fields travel in the
	 * URL rather than in a body.
	 */
	@POST("account/user/address")
	Observable<AddressDTO> createAddress(@Header(TOKEN) String token,
			@Query("name") String name,
			@Query("type") String type,
			@Query("number") String number,
			@Query("address1") String address1,
			@Query("zipCode") String zipCode,
			@Query("city") String city,
			@Query("country") String country);

	@PUT("account/user/address")
	Observable<AddressDTO> updateAddress(@Header(TOKEN) String token,
			@Query("name") String name,
			@Query("type") String type,
			@Query("number") String number,
			@Query("address1") String address1,
			@Query("zipCode") String zipCode,
			@Query("city") String city,
			@Query("country") String country);


}
