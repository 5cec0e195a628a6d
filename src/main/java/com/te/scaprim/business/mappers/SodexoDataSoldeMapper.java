/*
 * Converts a balance response DTO into its entity. The success flag and exception message are
 * copied, and the single balance object is converted by the nested SodexoSoldeMapper, which copies
 * only the balance amount. A null DTO at either level yields null, so a response without a balance
 * still produces an entity, with a null solde.
 */
package com.te.scaprim.business.mappers;

import com.te.scaprim.business.dtos.SodexoDataSoldeDTO;
import com.te.scaprim.business.dtos.SodexoSoldeDTO;
import com.te.scaprim.business.entities.SodexoDataSolde;
import com.te.scaprim.business.entities.SodexoSolde;

public class SodexoDataSoldeMapper extends BaseMapper<SodexoDataSoldeDTO, SodexoDataSolde> {

	/**
	 * Created once with the outer mapper and reused by every createEntity call.
	 */
	private final SodexoSoldeMapper soldeMapper = new SodexoSoldeMapper();

	@Override
	public SodexoDataSoldeDTO createDTO(SodexoDataSolde sodexoDataSolde) {
		return null;
	}

	@Override
	public SodexoDataSolde createEntity(SodexoDataSoldeDTO dto) {
		SodexoDataSolde entity = dto == null
				? null
				: new SodexoDataSolde();
		if (dto != null) {
			entity.setSuccess(dto.isSuccess());
			entity.setExceptionMessage(dto.getExceptionMessage());
			entity.setSolde(soldeMapper.createEntity(dto.getSolde()));
		}
		return entity;
	}

	private class SodexoSoldeMapper extends BaseMapper<SodexoSoldeDTO, SodexoSolde> {

		@Override
		public SodexoSoldeDTO createDTO(SodexoSolde sodexoSolde) {
			return null;
		}

		@Override
		public SodexoSolde createEntity(SodexoSoldeDTO dto) {
			SodexoSolde entity = dto == null
					? null
					: new SodexoSolde();
			if (dto != null) {
				entity.setSoldeMontant(dto.getSoldeMontant());
			}
			return entity;
		}
	}
}
