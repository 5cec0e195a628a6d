package com.te.scaprim.business.webservices;

import com.te.scaprim.business.dtos.AutolibRecordsDTO;
import com.te.scaprim.business.dtos.RoadDTO;
import com.te.scaprim.business.dtos.TransportElementDTO;
import com.te.scaprim.business.dtos.VelibRecordsDTO;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Place suggestions and itineraries (status plus results, as the map services answer), then the
 * bike and car-share stations as open-data records.
 */
public interface TransportService {

	@GET("transport/place/autocomplete/json")
	Observable<TransportElementDTO> getTransportInfo(@Query("input") String input,
			@Query("components") String components);

	/**
	 * mode is a TransportType id: transit, driving, bicycling or walking.
	 */
	@GET("transport/directions/json")
	Observable<RoadDTO> getItineraryInfo(@Query("origin") String origin,
			@Query("destination") String destination,
			@Query("mode") String mode);

	@GET("transport/records/1.0/search/?dataset=velib-disponibilite-en-temps-reel")
	Observable<VelibRecordsDTO> getVelibs();

	@GET("transport/records/1.0/search/?dataset=autolib-disponibilite-temps-reel")
	Observable<AutolibRecordsDTO> getAutolibs();

}
