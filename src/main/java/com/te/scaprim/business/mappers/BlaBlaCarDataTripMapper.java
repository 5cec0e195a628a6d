/*
 * Converts a trip-list DTO into BlablacarDataTrip entities. The outer mapper maps the list of
 * trips, and a private trip mapper builds each trip from a date string and nested place, meeting
 * point, price and duration parts. Each part has its own small mapper that copies one or two
 * fields and returns null for null input, so absent parts stay null. Only the departure date needs
 * real conversion, from text to a Joda LocalDateTime.
 */
package com.te.scaprim.business.mappers;

import com.te.scaprim.business.dtos.BlaBlaCarDataTripDTO;
import com.te.scaprim.business.dtos.BlaBlaCarTripDTO;
import com.te.scaprim.business.entities.BlablacarDataTrip;
import com.te.scaprim.business.entities.BlablacarTrip;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class BlaBlaCarDataTripMapper extends BaseMapper<BlaBlaCarDataTripDTO, BlablacarDataTrip> {

    /**
     * One trip mapper is reused for every trip in the list.
     */
    private final BlaBlaCarTripMapper blablacarTripMapper = new BlaBlaCarTripMapper();

    @Override
    protected BlaBlaCarDataTripDTO createDTO(BlablacarDataTrip blablacarDataTrip) {
        return null;
    }

    @Override
    protected BlablacarDataTrip createEntity(BlaBlaCarDataTripDTO dto) {
        BlablacarDataTrip blablacarDataTrip = null;
        if (dto != null) {
            blablacarDataTrip = new BlablacarDataTrip();
            // A null trip list stays null. Otherwise trips are converted in order, and a single
            // unparseable departure date throws out of the loop, so no list is returned at all.
            blablacarDataTrip.setTrips(blablacarTripMapper.createEntities(dto.getTrips()));
        }
        return blablacarDataTrip;
    }


    /**
     * Inner mapper for a single trip. It holds one instance of each part mapper, reused across
     * trips.
     */
    private class BlaBlaCarTripMapper extends BaseMapper<BlaBlaCarTripDTO, BlablacarTrip> {

        private final PlaceMapper           placeMapper           = new PlaceMapper();
        private final MeetingPointMapper    meetingPointMapper    = new MeetingPointMapper();
        private final PriceMapper           priceMapper           = new PriceMapper();
        private final ValueMapper           valueMapper           = new ValueMapper();

        @Override
        protected BlaBlaCarTripDTO createDTO(BlablacarTrip blablacarTrip) {
            return null;
        }

        @Override
        protected BlablacarTrip createEntity(BlaBlaCarTripDTO dto) {
            BlablacarTrip blablacarTrip = null;
            if (dto != null) {
                blablacarTrip = new BlablacarTrip();
                // The pattern expects two-digit day and month, a four-digit year, then 24-hour
                // time with seconds. The formatter is rebuilt on every call.
                DateTimeFormatter formatter = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss");
                // Text that does not match the pattern makes parse throw IllegalArgumentException.
                // Through mapOne or mapMany, that exception reaches subscribers as an Observable
                // error.
                blablacarTrip.setDepartureDate(LocalDateTime.parse(dto.getDepartureDate(), formatter));
                // The same PlaceMapper serves both departure and arrival, just as one
                // MeetingPointMapper serves both meeting points below; neither keeps state between
                // calls.
                blablacarTrip.setDeparturePlace(placeMapper.createEntity(dto.getDeparturePlace()));
                blablacarTrip.setArrivalPlace(placeMapper.createEntity(dto.getArrivalPlace()));
                blablacarTrip.setDepartureMeetingPoint(meetingPointMapper.createEntity(dto.getDepartureMeetingPoint()));
                blablacarTrip.setArrivalMeetingPoint(meetingPointMapper.createEntity(dto.getArrivalMeetingPoint()));
                blablacarTrip.setPriceWithCommission(priceMapper.createEntity(dto.getPriceWithCommission()));
                // The duration is wrapped in a Value object through ValueMapper rather than copied
                // directly.
                blablacarTrip.setDuration(valueMapper.createEntity(dto.getDuration()));
                blablacarTrip.setPermanentId(dto.getPermanentId());
            }
            return blablacarTrip;
        }

        /**
         * Copies only the price's string form.
         */
        private class PriceMapper extends BaseMapper<BlaBlaCarTripDTO.PriceDTO, BlablacarTrip.Price> {

            @Override
            protected BlaBlaCarTripDTO.PriceDTO createDTO(BlablacarTrip.Price price) {
                return null;
            }

            @Override
            protected BlablacarTrip.Price createEntity(BlaBlaCarTripDTO.PriceDTO dto) {
                BlablacarTrip.Price price = null;
                if (dto != null) {
                    price = new BlablacarTrip.Price();
                    price.setStringValue(dto.getStringValue());
                }
                return price;
            }
        }

        /**
         * Wraps a single value field; here it is used for the trip duration.
         */
        private class ValueMapper extends BaseMapper<BlaBlaCarTripDTO.ValueDTO, BlablacarTrip.Value> {

            @Override
            protected BlaBlaCarTripDTO.ValueDTO createDTO(BlablacarTrip.Value value) {
                return null;
            }

            @Override
            protected BlablacarTrip.Value createEntity(BlaBlaCarTripDTO.ValueDTO dto) {
                BlablacarTrip.Value value = null;
                if (dto != null) {
                    value = new BlablacarTrip.Value();
                    value.setValue(dto.getValue());
                }
                return value;
            }
        }

        /**
         * Copies a meeting point's name and city.
         */
        private class MeetingPointMapper extends BaseMapper<BlaBlaCarTripDTO.MeetingPointDTO, BlablacarTrip.MeetingPoint> {

            @Override
            protected BlaBlaCarTripDTO.MeetingPointDTO createDTO(BlablacarTrip.MeetingPoint meetingPoint) {
                return null;
            }

            @Override
            protected BlablacarTrip.MeetingPoint createEntity(BlaBlaCarTripDTO.MeetingPointDTO dto) {
                BlablacarTrip.MeetingPoint meetingPoint = null;
                if (dto != null) {
                    meetingPoint = new BlablacarTrip.MeetingPoint();
                    meetingPoint.setName(dto.getName());
                    meetingPoint.setCity(dto.getCity());
                }
                return meetingPoint;
            }
        }

        /**
         * Copies only the city of a place.
         */
        private class PlaceMapper extends BaseMapper<BlaBlaCarTripDTO.PlaceDTO, BlablacarTrip.Place> {

            @Override
            protected BlaBlaCarTripDTO.PlaceDTO createDTO(BlablacarTrip.Place place) {
                return null;
            }

            @Override
            protected BlablacarTrip.Place createEntity(BlaBlaCarTripDTO.PlaceDTO dto) {
                BlablacarTrip.Place place = null;
                if (dto != null) {
                    place = new BlablacarTrip.Place();
                    place.setCity(dto.getCity());
                }
                return place;
            }
        }
    }
}
