package com.te.scaprim.business.webservices;

import com.te.scaprim.business.dtos.SodexoDataBadgeHistoriqueDTO;
import com.te.scaprim.business.dtos.SodexoDataFluiditeDTO;
import com.te.scaprim.business.dtos.SodexoDataMenuLightOpenDTO;
import com.te.scaprim.business.dtos.SodexoDataSoldeDTO;
import com.te.scaprim.business.dtos.SodexoDataTokenPortailDTO;
import com.te.scaprim.business.dtos.SodexoDataUserDTO;
import com.te.scaprim.business.dtos.SodexoNoDataUserDTO;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Badge and menu services. Every reply carries success and exceptionMessage; a refused call still
 * comes back as a normal reply with success set to false.
 */
public interface SodexoService {

	/**
	 * The badge code is the login mail of the badge account.
	 */
	@POST("sodexo/connectToClient")
	Observable<SodexoDataTokenPortailDTO> connectToClient(@Query("badgeCode") String badgeCode,
			@Query("password") String password,
			@Query("clientId") int clientId,
			@Query("origin") String origin);

	@GET("sodexo/getHistorique")
	Observable<SodexoDataBadgeHistoriqueDTO> getHistorique(@Query("token") String token);

	/**
	 * The date is "dd/MM/yyyy"; operations of that day and later are returned.
	 */
	@GET("sodexo/getHistoriqueFromDate")
	Observable<SodexoDataBadgeHistoriqueDTO> getHistoriqueFromDate(@Query("token") String token,
			@Query("date") String date);

	@GET("sodexo/getSolde")
	Observable<SodexoDataSoldeDTO> getSolde(@Query("token") String token);

	/**
	 * Open call: no portal token, the site id is the restaurant zone id.
	 */
	@GET("sodexo/getFluiditeOpen")
	Observable<SodexoDataFluiditeDTO> getFluiditeOpen(@Query("clientId") int clientId,
			@Query("origin") String origin,
			@Query("siteId") String siteId);

	@GET("sodexo/getMenusLightOpen")
	Observable<SodexoDataMenuLightOpenDTO> getMenusLightOpen(@Query("clientId") int clientId,
			@Query("origin") String origin);

	@GET("sodexo/getUser")
	Observable<SodexoDataUserDTO> getUser(@Query("token") String token);

	@POST("sodexo/resetPassword")
	Observable<SodexoNoDataUserDTO> resetPassword(@Query("badgeCode") String badge,
			@Query("origin") String origin);

}
