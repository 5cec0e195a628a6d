/*
 * Converts a route DTO tree into Road entities one nested level at a time. RoadMapper.createEntity
 * hands its itinerary array to ItineraryMapper, which hands each info array to InfoMapper.
 * InfoMapper uses DistanceMapper for distance and duration values, GeneralStepMapper for step
 * arrays and CoordinatesMapper for start and end points. Each mapper builds its child mappers
 * once, in a field initializer or constructor, and reuses them on every call. Every createEntity
 * returns null for a null DTO, so a null single sub-object becomes a null field, while a null
 * array is skipped and its setter is not called.
 */
package com.te.scaprim.business.mappers;

import com.te.scaprim.business.dtos.RoadDTO;
import com.te.scaprim.business.dtos.RoadDTO.CoordinatesDTO;
import com.te.scaprim.business.dtos.RoadDTO.DistanceDurationDTO;
import com.te.scaprim.business.dtos.RoadDTO.GeneralStepDTO;
import com.te.scaprim.business.dtos.RoadDTO.InfoDTO;
import com.te.scaprim.business.dtos.RoadDTO.ItineraryDTO;
import com.te.scaprim.business.entities.Road;
import com.te.scaprim.business.entities.Road.Coordinates;
import com.te.scaprim.business.entities.Road.DistanceDurationValue;
import com.te.scaprim.business.entities.Road.GeneralStep;
import com.te.scaprim.business.entities.Road.Info;
import com.te.scaprim.business.entities.Road.Itinerary;

import java.util.Arrays;
import java.util.List;

public class RoadMapper extends BaseMapper<RoadDTO, Road> {

	/**
	 * Built once per RoadMapper, and it builds the rest of the chain, so each RoadMapper owns one
	 * ItineraryMapper, InfoMapper, GeneralStepMapper and CoordinatesMapper and two
	 * DistanceMappers, because GeneralStepMapper owns its own.
	 */
	private final ItineraryMapper itineraryMapper = new ItineraryMapper();

	@Override
	public RoadDTO createDTO(Road entity) {
		return null;
	}

	@Override
	public Road createEntity(RoadDTO dto) {
		// The entity exists only for a non-null DTO, and the check below repeats the condition so
		// the setters never run on a null reference.
		Road entity = dto == null
				? null
				: new Road();

		if (dto != null) {
			// A null itinerary array is skipped and the entity's itineraries stay at their
			// default, while the status is still copied.
			if (dto.getItineraries() != null) {
				// Arrays.asList wraps the DTO array as a fixed-size list for the list-based batch
				// method. The result goes back into an array presized to the DTO array's length,
				// so with 3 itineraries in, toArray fills that 3-slot array when the mapped list
				// also holds 3.
				List<Itinerary> itineraries = itineraryMapper.createEntities(Arrays.asList(dto.getItineraries()));
				entity.setItineraries(itineraries.toArray(new Itinerary[dto.getItineraries().length]));
			}
			entity.setStatus(dto.getStatus());
		}
		return entity;
	}

	/**
	 * An inner, non-static class, so each instance is bound to the RoadMapper that created it.
	 */
	private class ItineraryMapper extends BaseMapper<ItineraryDTO, Itinerary> {

		private final InfoMapper infoMapper;

		public ItineraryMapper() {
			infoMapper = new InfoMapper();
		}

		@Override
		public ItineraryDTO createDTO(Itinerary itinerary) {
			return null;
		}

		@Override
		public Itinerary createEntity(ItineraryDTO dto) {
			Itinerary entity = dto == null
					? null
					: new Itinerary();

			if (dto != null) {
				// Same round trip as for itineraries: array to list, batch conversion, then back
				// to an array sized from the DTO; a null info array leaves the entity's info
				// unset.
				if (dto.getInfo() != null) {
					List<Road.Info> infos = infoMapper.createEntities(Arrays.asList(dto.getInfo()));
					entity.setInfo(infos.toArray(new Info[dto.getInfo().length]));
				}
			}
			return entity;
		}
	}

	private class InfoMapper extends BaseMapper<InfoDTO, Road.Info> {

		private final DistanceMapper distanceMapper;
		private final GeneralStepMapper generalStepMapper;
		private final CoordinatesMapper coordinatesMapper;

		public InfoMapper() {
			distanceMapper = new DistanceMapper();
			generalStepMapper = new GeneralStepMapper();
			coordinatesMapper = new CoordinatesMapper();
		}

		@Override
		public InfoDTO createDTO(Info info) {
			return null;
		}

		@Override
		public Info createEntity(InfoDTO dto) {
			Info entity = dto == null
					? null
					: new Info();

			if (dto != null) {
				// Distance and duration share one shape, so one DistanceMapper converts both, and
				// each becomes a fresh entity or null.
				entity.setDistance(distanceMapper.createEntity(dto.getDistanceDTO()));
				entity.setDuration(distanceMapper.createEntity(dto.getDurationDTO()));
				// A null step array leaves generalSteps unset; otherwise it follows the same
				// array-to-list-to-array round trip.
				if (dto.getGeneralStepDTO() != null) {
					List<GeneralStep> generalSteps = generalStepMapper.createEntities(Arrays.asList(dto.getGeneralStepDTO()));
					entity.setGeneralSteps(generalSteps.toArray(new GeneralStep[dto.getGeneralStepDTO().length]));
				}
				entity.setStartAddress(dto.getStartAddress());
				// Addresses are copied as they are, while each location passes through
				// CoordinatesMapper, so a missing start or end location becomes null.
				entity.setStartLocation(coordinatesMapper.createEntity(dto.getStartLocation()));
				entity.setEndAddress(dto.getEndAddress());
				entity.setEndLocation(coordinatesMapper.createEntity(dto.getEndLocation()));
			}
			return entity;
		}
	}

	private class DistanceMapper extends BaseMapper<DistanceDurationDTO, DistanceDurationValue> {

		@Override
		public DistanceDurationDTO createDTO(DistanceDurationValue distanceDuration) {
			return null;
		}

		@Override
		public DistanceDurationValue createEntity(DistanceDurationDTO dto) {
			DistanceDurationValue entity = dto == null
					? null
					: new DistanceDurationValue();

			if (dto != null) {
				entity.setDistance(dto.getDistance());
				entity.setValue(dto.getValue());
			}
			return entity;
		}
	}

	private class GeneralStepMapper extends BaseMapper<GeneralStepDTO, GeneralStep> {

		/**
		 * A DistanceMapper separate from InfoMapper's, used only for the step duration.
		 */
		private final DistanceMapper durationMapper;

		public GeneralStepMapper() {
			durationMapper = new DistanceMapper();
		}

		@Override
		public GeneralStepDTO createDTO(GeneralStep generalStep) {
			return null;
		}

		@Override
		public GeneralStep createEntity(GeneralStepDTO dto) {
			GeneralStep entity = dto == null
					? null
					: new GeneralStep();

			if (dto != null) {
				entity.setDuration(durationMapper.createEntity(dto.getDurationDTO()));
				entity.setTravelMode(dto.getTravelMode());
			}
			return entity;
		}
	}

	private class CoordinatesMapper extends BaseMapper<CoordinatesDTO, Coordinates> {

		@Override
		protected CoordinatesDTO createDTO(Road.Coordinates coordinates) {
			return null;
		}

		@Override
		protected Coordinates createEntity(CoordinatesDTO dto) {
			Coordinates entity = dto == null
					? null
					: new Coordinates();
			if (dto != null) {
				// Latitude and longitude are copied directly, with no range check.
				entity.setLatitude(dto.getLatitude());
				entity.setLongitude(dto.getLongitude());
			}
			return entity;
		}
	}
}
