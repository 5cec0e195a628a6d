/*
 * Converts a preference group, made of a type plus a list of name-value items, between DTO and
 * entity in both directions. The group mapper copies the type and hands the item list to the
 * private item mapper through BaseMapper's list helpers. Item order is kept, and each item is
 * mapped on its own.
 */
package com.te.scaprim.business.mappers;

import com.te.scaprim.business.dtos.PreferenceDTO;
import com.te.scaprim.business.dtos.PreferenceItemDTO;
import com.te.scaprim.business.entities.Preference;
import com.te.scaprim.business.entities.PreferenceItem;

public class PreferencesListMapper extends BaseMapper<PreferenceDTO, Preference> {

    /**
     * Created once and reused for every group; it keeps no state.
     */
    private final PreferenceItemMapper itemMapper = new PreferenceItemMapper();

    @Override
    public PreferenceDTO createDTO(Preference entity) {
        PreferenceDTO preferenceDTO = null;
        if (entity != null) {
            preferenceDTO = new PreferenceDTO();
            preferenceDTO.setType(entity.getType());
            // A null item list stays null rather than becoming empty, and a null element becomes a
            // null entry because the item mapper returns null for null input.
            preferenceDTO.setItems(itemMapper.createDTOs(entity.getItems()));
        }
        return preferenceDTO;
    }

    @Override
    public Preference createEntity(PreferenceDTO dto) {
        Preference preference = null;
        if (dto != null) {
            preference = new Preference();
            preference.setItems(itemMapper.createEntities(dto.getItems()));
            preference.setType(dto.getType());
        }
        return preference;
    }

    /**
     * Maps one name-value item in both directions, with no conversion of either field.
     */
    private class PreferenceItemMapper extends BaseMapper<PreferenceItemDTO, PreferenceItem> {

        @Override
        public PreferenceItemDTO createDTO(PreferenceItem entity) {
            PreferenceItemDTO preferenceItemDTO = null;
            if (entity != null) {
                preferenceItemDTO = new PreferenceItemDTO();
                preferenceItemDTO.setName(entity.getName());
                preferenceItemDTO.setValue(entity.getValue());
            }
            return preferenceItemDTO;
        }

        @Override
        public PreferenceItem createEntity(PreferenceItemDTO dto) {
            PreferenceItem preferenceItem = null;
            if (dto != null) {
                preferenceItem = new PreferenceItem();
                preferenceItem.setName(dto.getName());
                preferenceItem.setValue(dto.getValue());
            }
            return preferenceItem;
        }
    }
}
