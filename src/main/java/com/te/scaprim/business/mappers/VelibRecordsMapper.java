/*
 * Turns a records DTO into entities across three levels: the records object, its fields entries
 * and, inside each fields entry, one station object. VelibRecordsMapper passes the fields
 * collection to VelibFieldsMapper, which maps each entry's station DTO through VelibMapper. A null
 * at any level yields null at that level. The station status goes through
 * Velib.getVelibStatusbyStatus, while bike counts, free stands and position are copied unchanged.
 */
package com.te.scaprim.business.mappers;

import com.te.scaprim.business.dtos.VelibDTO;
import com.te.scaprim.business.dtos.VelibRecordsDTO;
import com.te.scaprim.business.entities.Velib;
import com.te.scaprim.business.entities.VelibRecords;

public class VelibRecordsMapper extends BaseMapper<VelibRecordsDTO, VelibRecords> {

	private final VelibFieldsMapper velibFieldsMapper = new VelibFieldsMapper();

	@Override
	protected VelibRecordsDTO createDTO(VelibRecords velibRecords) {
		return null;
	}

	@Override
	protected VelibRecords createEntity(VelibRecordsDTO dto) {
		VelibRecords velibRecords;

		if (dto == null) {
			velibRecords = null;
		} else {
			velibRecords = new VelibRecords();
			velibRecords.setFields(velibFieldsMapper.createEntities(dto.getFields()));
		}

		return velibRecords;
	}

	/**
	 * Declared inside the outer mapper; it creates its own VelibMapper, so each fields mapper has
	 * a separate station mapper.
	 */
	private class VelibFieldsMapper extends BaseMapper<VelibRecordsDTO.VelibFieldsDTO, VelibRecords.VelibFields> {

		private final VelibMapper velibMapper = new VelibMapper();

		@Override
		protected VelibRecordsDTO.VelibFieldsDTO createDTO(VelibRecords.VelibFields velibFields) {
			return null;
		}

		@Override
		protected VelibRecords.VelibFields createEntity(VelibRecordsDTO.VelibFieldsDTO dto) {
			VelibRecords.VelibFields velibFields;

			if (dto == null) {
				velibFields = null;
			} else {
				velibFields = new VelibRecords.VelibFields();
				// getVelibs returns a single DTO here, so it goes through createEntity rather than
				// createEntities; a null value leaves the fields entry with a null station.
				velibFields.setVelibs(velibMapper.createEntity(dto.getVelibs()));
			}

			return velibFields;
		}
	}

	private class VelibMapper extends BaseMapper<VelibDTO, Velib> {
		@Override
		protected VelibDTO createDTO(Velib velib) {
			return null;
		}

		@Override
		protected Velib createEntity(VelibDTO dto) {
			Velib velib;

			if (dto == null) {
				velib = null;
			} else {

				velib = new Velib();
				// The raw status from the DTO is not stored as it is: it is turned into a status
				// value by the entity's static lookup, and that result is set.
				velib.setVelibStatus(Velib.getVelibStatusbyStatus(dto.getStatus()));
				velib.setAvailableBikeStands(dto.getAvailableBikeStands());
				velib.setAvailableBikes(dto.getAvailableBikes());
				velib.setPosition(dto.getPosition());
			}

			return velib;
		}
	}
}
