/*
 * Looks up BlaBlaCar trips through the ServicePlus service by passing origin, destination,
 * formatted start time and seat count. The reply is mapped to a BlablacarDataTrip and sent through
 * subscribeAndObserve.
 */
package com.te.scaprim.business.managers;

import com.te.scaprim.business.entities.BlablacarDataTrip;
import com.te.scaprim.business.mappers.BlaBlaCarDataTripMapper;
import com.te.scaprim.business.webservices.ServiceFactory;
import com.te.scaprim.business.webservices.ServicePlusService;

import org.joda.time.LocalDateTime;

import rx.Observable;

public class ServicePlusManager extends BaseManager{

    private final BlaBlaCarDataTripMapper tripMapper = new BlaBlaCarDataTripMapper();

    /**
     * Joda's pattern yields zero-padded year-month-day and a 24-hour time with seconds; a null
     * beginningDate throws before any request.
     */
    public Observable<BlablacarDataTrip> getBlablacarTrips(String origin, String destination, LocalDateTime beginningDate, int nbSeats) {
        return subscribeAndObserve(tripMapper.mapOne(ServiceFactory.getInstance()
                .createService(ServicePlusService.class)
                .getBlablacarTrips(origin, destination, beginningDate.toString("yyyy-MM-dd HH:mm:ss"), nbSeats)));
    }

}
