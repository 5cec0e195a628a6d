/*
 * Builds a UserPreference entity from its DTO. The id, name and value are copied directly, and the
 * type is converted through UserPreferenceType.getUserPreferenceTypeByType.
 */
package com.te.scaprim.business.mappers;

import com.te.scaprim.business.dtos.UserPreferenceDTO;
import com.te.scaprim.business.entities.UserPreference;
import com.te.scaprim.business.enumerators.UserPreferenceType;

public class PreferenceMapper extends BaseMapper<UserPreferenceDTO, UserPreference> {
    @Override
    public UserPreferenceDTO createDTO(UserPreference entity) {
        return null;
    }

    @Override
    public UserPreference createEntity(UserPreferenceDTO dto) {
        UserPreference entity = null;
        if (dto != null) {
            entity = new UserPreference();
            entity.setId(dto.getId());
            // The type arrives in its DTO form and is looked up in the enum; the result for an
            // unmatched type depends on that lookup.
            entity.setType(UserPreferenceType.getUserPreferenceTypeByType(dto.getType()));
            entity.setName(dto.getName());
            entity.setValue(dto.getValue());
        }
        return entity;
    }
}
