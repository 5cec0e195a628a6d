/*
 * Converts fluency responses in both directions between SodexoDataFluiditeDTO and
 * SodexoDataFluidite. Each direction copies the success flag and exception message and hands the
 * fluency sub-object to the nested SodexoFluiditeMapper. That nested mapper is built once in the
 * constructor and reused by both directions. A null input at the outer level gives a null output.
 */
package com.te.scaprim.business.mappers;

import com.te.scaprim.business.dtos.SodexoDataFluiditeDTO;
import com.te.scaprim.business.dtos.SodexoFluiditeDTO;
import com.te.scaprim.business.entities.SodexoDataFluidite;
import com.te.scaprim.business.entities.SodexoFluidite;

public class SodexoDataFluiditeMapper extends BaseMapper<SodexoDataFluiditeDTO, SodexoDataFluidite> {

	private final SodexoFluiditeMapper sodexoFluiditeMapper;

	public SodexoDataFluiditeMapper() {
		sodexoFluiditeMapper = new SodexoFluiditeMapper();
	}

	@Override
	protected SodexoDataFluiditeDTO createDTO(SodexoDataFluidite entity) {
		// Mirrors createEntity in the other direction, and the null check below guards the setters
		// on the new DTO.
		SodexoDataFluiditeDTO dto = entity == null
				? null
				: new SodexoDataFluiditeDTO();
		if (entity != null) {
			dto.setSuccess(entity.isSuccess());
			dto.setExceptionMessage(entity.getExceptionMessage());
			// The fluency sub-object is converted by the same nested mapper instance that
			// createEntity uses.
			dto.setFluency(sodexoFluiditeMapper.createDTO(entity.getFluency()));
		}
		return dto;
	}

	@Override
	protected SodexoDataFluidite createEntity(SodexoDataFluiditeDTO dto) {
		SodexoDataFluidite entity = dto == null
				? null
				: new SodexoDataFluidite();
		if (dto != null) {
			entity.setSuccess(dto.isSuccess());
			entity.setExceptionMessage(dto.getExceptionMessage());
			entity.setFluency(sodexoFluiditeMapper.createEntity(dto.getFluency()));
		}
		return entity;
	}

	private class SodexoFluiditeMapper extends BaseMapper<SodexoFluiditeDTO, SodexoFluidite> {

		@Override
		protected SodexoFluiditeDTO createDTO(SodexoFluidite entity) {
			return null;
		}

		@Override
		protected SodexoFluidite createEntity(SodexoFluiditeDTO dto) {
			SodexoFluidite entity = dto == null
					? null
					: new SodexoFluidite();
			if (dto != null) {
				// The DTO's value field is stored under the entity's fluidityValue name.
				entity.setFluidityValue(dto.getValue());
			}
			return entity;
		}
	}
}
