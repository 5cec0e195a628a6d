package com.te.scaprim.business.mappers;

import com.te.scaprim.business.dtos.ProfileInfoDTO;
import com.te.scaprim.business.entities.ProfileInfo;

/**
 * Maps the server's user into a ProfileInfo. Only the DTO-to-entity direction builds an object
 * here.
 */
public class ProfileInfoMapper extends BaseMapper<ProfileInfoDTO, ProfileInfo> {

    @Override
    public ProfileInfoDTO createDTO(ProfileInfo entity) {
        return null;
    }

    /**
     * A null DTO yields null. The birthday stays epoch milliseconds, as text, or null when the
     * user has none.
     */
    @Override
    public ProfileInfo createEntity(ProfileInfoDTO dto) {
        ProfileInfo entity = null;
        if (dto != null) {
            entity = new ProfileInfo();
            entity.setId(dto.getId());
            entity.setFirstname(dto.getFirstname());
            entity.setLastname(dto.getLastname());
            entity.setBirthday(dto.getBirthday() == null ? null : String.valueOf(dto.getBirthday()));
        }
        return entity;
    }
}
