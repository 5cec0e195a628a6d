/*
 * Converts a response DTO that carries only a success flag and an exception message into its
 * entity by copying those two fields; a null DTO gives a null entity. Unlike the data-user mapper,
 * there is no nested user to convert.
 */
package com.te.scaprim.business.mappers;

import com.te.scaprim.business.dtos.SodexoNoDataUserDTO;
import com.te.scaprim.business.entities.SodexoNoDataUser;

public class SodexoNoDataUserMapper extends BaseMapper<SodexoNoDataUserDTO, SodexoNoDataUser> {

	@Override
	protected SodexoNoDataUserDTO createDTO(SodexoNoDataUser sodexoNoDataUser) {
		return null;
	}

	@Override
	protected SodexoNoDataUser createEntity(SodexoNoDataUserDTO dto) {
		SodexoNoDataUser sodexoNoDataUser;

		if (dto == null) {
			sodexoNoDataUser = null;
		} else {

			sodexoNoDataUser = new SodexoNoDataUser();
			sodexoNoDataUser.setSuccess(dto.isSuccess());
			sodexoNoDataUser.setExceptionMessage(dto.getExceptionMessage());
		}

		return sodexoNoDataUser;
	}
}
