/*
 * Converts a portal token response DTO into its entity. The success flag and exception message are
 * copied, and the token sub-object is handed to the nested SodexoTokenPortailMapper, which is
 * created once in the constructor and copies only the token value. A null DTO at either level
 * yields null, so a response without a token still produces an entity whose token is null.
 */
package com.te.scaprim.business.mappers;

import com.te.scaprim.business.dtos.SodexoDataTokenPortailDTO;
import com.te.scaprim.business.dtos.SodexoTokenPortailDTO;
import com.te.scaprim.business.entities.SodexoDataTokenPortail;
import com.te.scaprim.business.entities.SodexoTokenPortail;

public class SodexoDataTokenPortailMapper extends BaseMapper<SodexoDataTokenPortailDTO, SodexoDataTokenPortail> {

	private final SodexoTokenPortailMapper tokenPortailMapper;

	public SodexoDataTokenPortailMapper() {
		this.tokenPortailMapper = new SodexoTokenPortailMapper();
	}

	@Override
	public SodexoDataTokenPortailDTO createDTO(SodexoDataTokenPortail sodexoDataTokenPortail) {
		return null;
	}

	@Override
	public SodexoDataTokenPortail createEntity(SodexoDataTokenPortailDTO dto) {
		// The entity exists only for a non-null DTO, and the check below keeps the setters off a
		// null reference.
		SodexoDataTokenPortail sodexoDataTokenPortail = dto == null
				? null
				: new SodexoDataTokenPortail();
		if (dto != null) {
			sodexoDataTokenPortail.setSuccess(dto.isSuccess());
			sodexoDataTokenPortail.setExceptionMessage(dto.getExceptionMessage());
			sodexoDataTokenPortail.setToken(tokenPortailMapper.createEntity(dto.getToken()));
		}
		return sodexoDataTokenPortail;
	}

	private class SodexoTokenPortailMapper extends BaseMapper<SodexoTokenPortailDTO, SodexoTokenPortail> {

		@Override
		public SodexoTokenPortailDTO createDTO(SodexoTokenPortail sodexoTokenPortail) {
			return null;
		}

		@Override
		public SodexoTokenPortail createEntity(SodexoTokenPortailDTO dto) {
			SodexoTokenPortail sodexoTokenPortail = dto == null
					? null
					: new SodexoTokenPortail();
			if (dto != null) {
				// The token string is copied as it is, with no check on its content.
				sodexoTokenPortail.setToken(dto.getToken());
			}
			return sodexoTokenPortail;
		}
	}
}
