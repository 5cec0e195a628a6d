/*
 * Retrofit interface for rating endpoints, shaped like the appreciation one: the token goes in the
 * X-Auth-Token header, list variants repeat the id query parameter for each element, and each
 * method returns an RxJava Observable. Rating a content sends its id, name, type and a Float value
 * as query parameters, and a null value is left out of the URL by Retrofit. Deleting a rating
 * returns the raw response body.
 */
package com.te.scaprim.business.webservices;

import com.te.scaprim.business.dtos.NotationDTO;
import com.te.scaprim.business.dtos.NotationsDTO;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface NotationService {

	String TOKEN = "X-Auth-Token";

	// Mes notations
	@GET("account/user/ratings")
	Observable<List<NotationDTO>> getNotations(
			@Header(TOKEN) String token);

	// Notation
	@GET("account/user/rating/item")
	Observable<NotationDTO> getNotationByItem(
			@Header(TOKEN) String token,
			@Query("id") String id);

	// Notations
	@GET("account/user/rating/items")
	Observable<List<NotationDTO>> getNotationByItemIds(
			@Header(TOKEN) String token,
			@Query("id") List<String> itemIds);

	// Notations par élément
	@GET("account/ratings/item")
	Observable<NotationsDTO> getNotationsByItem(
			@Header(TOKEN) String token,
			@Query("id") String id);

	// Notations par éléments
	@GET("account/ratings/items")
	Observable<List<NotationsDTO>> getNotationsByItemIds(
			@Header(TOKEN) String token,
			@Query("id") List<String> itemIds);

	// Noter
	@POST("account/user/rate")
	Observable<NotationDTO> rateAContent(
			@Header(TOKEN) String token,
			@Query("id") String contentId,
			@Query("name") String contentName, @Query("type") String contentType,
			@Query("value") Float value);

	// Supprimer la note
	@DELETE("account/user/rating")
	Observable<ResponseBody> deleteNotationByItem(
			@Header(TOKEN) String token,
			@Query("id") String contentId);
}
