/*
 * Converts one appreciation between DTO and entity in both directions. The id, like flag and date
 * are copied directly, and the nested content is handed to a ContentMapper. Both directions copy
 * the same four fields.
 */
package com.te.scaprim.business.mappers;

import com.te.scaprim.business.dtos.AppreciationDTO;
import com.te.scaprim.business.entities.Appreciation;

public class AppreciationMapper extends BaseMapper<AppreciationDTO, Appreciation> {

    /**
     * Created once per mapper and reused for every call; its protected methods are reachable here
     * because both classes share a package.
     */
    private final ContentMapper _contentMapper = new ContentMapper();

    @Override
    protected AppreciationDTO createDTO(Appreciation appreciation) {
        AppreciationDTO dto = null;
        // Null input gives null output, and a null content inside is passed on, so ContentMapper
        // returns null for it in turn.
        if (appreciation != null) {
            dto = new AppreciationDTO();
            dto.setId(appreciation.getId());
            dto.setContent(_contentMapper.createDTO(appreciation.getContent()));
            dto.setLike(appreciation.isLike());
            dto.setDate(appreciation.getDate());
        }
        return dto;
    }

    @Override
    protected Appreciation createEntity(AppreciationDTO appreciationDTO) {
        Appreciation entity = null;
        if (appreciationDTO != null) {
            entity = new Appreciation();
            entity.setId(appreciationDTO.getId());
            entity.setContent(_contentMapper.createEntity(appreciationDTO.getContent()));
            entity.setLike(appreciationDTO.isLike());
            entity.setDate(appreciationDTO.getDate());
        }
        return entity;
    }
}
