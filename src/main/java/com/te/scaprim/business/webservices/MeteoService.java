/*
 * Retrofit interface with one call, sent without a token, that fetches the current weather for a
 * city, passing the city and the unit system as the q and units query parameters.
 */
package com.te.scaprim.business.webservices;

import com.te.scaprim.business.dtos.MeteoDTO;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface MeteoService {

	@GET("meteo/current")
	Observable<MeteoDTO> getMeteo(@Query("q") String city,
								  @Query("units") String units);
	
}
