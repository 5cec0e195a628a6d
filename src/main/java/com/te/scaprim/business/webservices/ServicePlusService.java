package com.te.scaprim.business.webservices;

import com.te.scaprim.business.dtos.BlaBlaCarDataTripDTO;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Car-pool trip search: from and to places, earliest departure ("yyyy-MM-dd HH:mm:ss") and the
 * number of seats wanted.
 */
public interface ServicePlusService {

	@GET("blablacar/trips")
	Observable<BlaBlaCarDataTripDTO> getBlablacarTrips(@Query("fn") String origin,
			@Query("tn") String destination,
			@Query("db") String beginningDate,
			@Query("seats") int nbSeats);

}
