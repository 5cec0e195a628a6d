/*
 * Converts a nested DTO tree (data user, then user, then badge and company) into the matching
 * entity tree, with one mapper per level. Each level copies its own plain fields and hands its
 * child DTOs to the mapper one level down, so a conversion runs top-down from SodexoDataUserMapper
 * through SodexoUserMapper to SodexoBadgeMapper and SodexoCompanyMapper. A null DTO at any level
 * yields a null entity at that level, and the levels above it are still built.
 */
package com.te.scaprim.business.mappers;

import com.te.scaprim.business.dtos.SodexoBadgeDTO;
import com.te.scaprim.business.dtos.SodexoCompanyDTO;
import com.te.scaprim.business.dtos.SodexoDataUserDTO;
import com.te.scaprim.business.dtos.SodexoUserDTO;
import com.te.scaprim.business.entities.SodexoBadge;
import com.te.scaprim.business.entities.SodexoCompany;
import com.te.scaprim.business.entities.SodexoDataUser;
import com.te.scaprim.business.entities.SodexoUser;

public class SodexoDataUserMapper extends BaseMapper<SodexoDataUserDTO, SodexoDataUser> {

	/**
	 * Built once per outer mapper and reused for every conversion; as a non-static inner class it
	 * keeps a reference to this outer instance.
	 */
	private final SodexoUserMapper userMapper = new SodexoUserMapper();

	@Override
	protected SodexoDataUserDTO createDTO(SodexoDataUser sodexoDataUser) {
		return null;
	}

	@Override
	protected SodexoDataUser createEntity(SodexoDataUserDTO dto) {
		SodexoDataUser sodexoDataUser;

		if (dto == null) {
			sodexoDataUser = null;
		} else {
			sodexoDataUser = new SodexoDataUser();
			sodexoDataUser.setSuccess(dto.isSuccess());
			sodexoDataUser.setExceptionMessage(dto.getExceptionMessage());
			// A DTO whose user is null gives a data user entity whose user is null, because the
			// inner mapper returns null for null input.
			sodexoDataUser.setUser(userMapper.createEntity(dto.getUser()));
		}

		return sodexoDataUser;
	}

	/**
	 * Maps the user level; its badge and company mappers are created with it and reused for each
	 * user it converts.
	 */
	private class SodexoUserMapper extends BaseMapper<SodexoUserDTO, SodexoUser> {

		private final SodexoCompanyMapper companyMapper = new SodexoCompanyMapper();
		private final SodexoBadgeMapper badgeMapper = new SodexoBadgeMapper();

		@Override
		protected SodexoUserDTO createDTO(SodexoUser sodexoUser) {
			return null;
		}

		@Override
		protected SodexoUser createEntity(SodexoUserDTO dto) {
			SodexoUser sodexoUser;

			if (dto == null) {
				sodexoUser = null;
			} else {
				sodexoUser = new SodexoUser();
				// Each child DTO is converted on its own: for example, a DTO with a badge but no
				// company gives a user with a badge entity and a null company.
				sodexoUser.setBadge(badgeMapper.createEntity(dto.getBadge()));
				sodexoUser.setCompany(companyMapper.createEntity(dto.getCompany()));
			}

			return sodexoUser;
		}

		private class SodexoCompanyMapper extends BaseMapper<SodexoCompanyDTO, SodexoCompany> {
			@Override
			protected SodexoCompanyDTO createDTO(SodexoCompany sodexoCompany) {
				return null;
			}

			@Override
			protected SodexoCompany createEntity(SodexoCompanyDTO dto) {
				SodexoCompany sodexoCompany;

				if (dto == null) {
					sodexoCompany = null;
				} else {
					sodexoCompany = new SodexoCompany();
					sodexoCompany.setCompanyName(dto.getCompanyName());
				}

				return sodexoCompany;
			}
		}

		private class SodexoBadgeMapper extends BaseMapper<SodexoBadgeDTO, SodexoBadge> {

			@Override
			protected SodexoBadgeDTO createDTO(SodexoBadge sodexoBadge) {
				return null;
			}

			@Override
			protected SodexoBadge createEntity(SodexoBadgeDTO dto) {
				SodexoBadge sodexoBadge;

				if (dto == null) {
					sodexoBadge = null;
				} else {
					sodexoBadge = new SodexoBadge();
					// Only the validity flag is carried over from the badge DTO.
					sodexoBadge.setBadgeIsValid(dto.isBadgeIsValid());
				}

				return sodexoBadge;
			}
		}
	}
}
