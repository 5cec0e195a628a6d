/*
 * Retrofit interface for appreciation endpoints: each method describes one HTTP call, relative to
 * the base URL of the Retrofit instance that creates it, and returns an RxJava Observable that
 * emits the decoded response. Every call sends the session token in the header named by TOKEN.
 * Methods that take a list of item ids send one id query parameter per element, so ids a and b
 * become id=a&id=b. Liking and disliking pass the content's id, name and type as query parameters,
 * and deletion returns the raw response body instead of a DTO.
 */
package com.te.scaprim.business.webservices;

import com.te.scaprim.business.dtos.AppreciationDTO;
import com.te.scaprim.business.dtos.AppreciationsDTO;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface AppreciationService {

	String TOKEN = "X-Auth-Token";

	// Mes appréciations
	@GET("account/user/appreciations")
	Observable<List<AppreciationDTO>> getAppreciations(
			@Header(TOKEN) String token);

	// Appréciation
	@GET("account/user/appreciation/item")
	Observable<AppreciationDTO> getAppreciationByItem(
			@Header(TOKEN) String token,
			@Query("id") String id);

	// Appréciations
	@GET("account/user/appreciation/items")
	Observable<List<AppreciationDTO>> getAppreciationByItemIds(
			@Header(TOKEN) String token,
			@Query("id") List<String> itemIds);

	// Appreciations par élément
	@GET("account/appreciations/item")
	Observable<AppreciationsDTO> getAppreciationsByItem(
			@Header(TOKEN) String token,
			@Query("id") String id);
	
	// Appreciations par éléments
	@GET("account/appreciations/items")
	Observable<List<AppreciationsDTO>> getAppreciationsByItemIds(
			@Header(TOKEN) String token,
			@Query("id") List<String> itemIds);

	// J'aime
	@POST("account/user/like")
	Observable<AppreciationDTO> likeAContent(
			@Header(TOKEN) String token,
			@Query("id") String contentId,
			@Query("name") String contentName, @Query("type") String contentType);

	// Je n'aime pas
	@POST("account/user/dislike")
	Observable<AppreciationDTO> dislikeAContent(
			@Header(TOKEN) String token,
			@Query("id") String contentId,
			@Query("name") String contentName, @Query("type") String contentType);

	// Supprimer l'appréciation
	@DELETE("account/user/appreciation/item")
	Observable<ResponseBody> deleteAppreciationByItem(
			@Header(TOKEN) String token,
			@Query("id") String contentId);
}
