/*
 * Converts a badge history response DTO into its entity. The success flag and exception message
 * are copied directly, and the list of history entries is handed to the nested
 * SodexoBadgeHistoriqueMapper through its inherited createEntities. That nested mapper is created
 * once as a field and copies each entry's formatted date, amount, formatted amount and finished
 * flag. Both levels return null for a null DTO.
 */
package com.te.scaprim.business.mappers;

import com.te.scaprim.business.dtos.SodexoBadgeHistoriqueDTO;
import com.te.scaprim.business.dtos.SodexoDataBadgeHistoriqueDTO;
import com.te.scaprim.business.entities.SodexoBadgeHistorique;
import com.te.scaprim.business.entities.SodexoDataBadgeHistorique;

public class SodexoDataBadgeHistoriqueMapper extends BaseMapper<SodexoDataBadgeHistoriqueDTO, SodexoDataBadgeHistorique> {

	private final SodexoBadgeHistoriqueMapper badgeHistoriqueMapper = new SodexoBadgeHistoriqueMapper();

	@Override
	public SodexoDataBadgeHistoriqueDTO createDTO(SodexoDataBadgeHistorique sodexoDataBadgeHistorique) {
		return null;
	}

	@Override
	public SodexoDataBadgeHistorique createEntity(SodexoDataBadgeHistoriqueDTO dto) {
		SodexoDataBadgeHistorique entity = dto == null
				? null
				: new SodexoDataBadgeHistorique();

		if (dto != null) {
			entity.setSuccess(dto.isSuccess());
			entity.setExceptionMessage(dto.getExceptionMessage());
			// The history list goes to the nested mapper's inherited batch method rather than to a
			// loop here.
			entity.setHistorique(badgeHistoriqueMapper.createEntities(dto.getHistorique()));
		}
		return entity;
	}

	private class SodexoBadgeHistoriqueMapper extends BaseMapper<SodexoBadgeHistoriqueDTO, SodexoBadgeHistorique> {

		@Override
		public SodexoBadgeHistoriqueDTO createDTO(SodexoBadgeHistorique sodexoBadgeHistorique) {
			return null;
		}

		@Override
		public SodexoBadgeHistorique createEntity(SodexoBadgeHistoriqueDTO dto) {
			SodexoBadgeHistorique entity = dto == null
					? null
					: new SodexoBadgeHistorique();

			if (dto != null) {
				// Only the already formatted date is copied, while the amount is kept both as a
				// raw value and as formatted text.
				entity.setDateFormat(dto.getDateFormat());
				entity.setMontant(dto.getMontant());
				entity.setMontantFormat(dto.getMontantFormat());
				entity.setOperationFinished(dto.isOperationFinished());
			}
			return entity;
		}
	}
}
