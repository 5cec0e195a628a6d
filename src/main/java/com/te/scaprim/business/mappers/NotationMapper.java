/*
 * Converts one rating of some content between DTO and entity in both directions. The id, rating
 * and date are copied directly, and the nested content is handed to a ContentMapper.
 */
package com.te.scaprim.business.mappers;

import com.te.scaprim.business.dtos.NotationDTO;
import com.te.scaprim.business.entities.Notation;

public class NotationMapper extends BaseMapper<NotationDTO, Notation> {

    /**
     * Reused for every call; its protected methods are reachable because the mappers share a
     * package.
     */
    private final ContentMapper _contentMapper = new ContentMapper();

    @Override
    protected NotationDTO createDTO(Notation notation) {
        NotationDTO dto = null;
        if (notation != null) {
            dto = new NotationDTO();
            dto.setId(notation.getId());
            dto.setContent(_contentMapper.createDTO(notation.getContent()));
            dto.setRating(notation.getRating());
            dto.setDate(notation.getDate());
        }
        return dto;
    }

    @Override
    protected Notation createEntity(NotationDTO notationDTO) {
        Notation entity = null;
        // Null input returns null before any nested mapping runs.
        if (notationDTO != null) {
            entity = new Notation();
            entity.setId(notationDTO.getId());
            entity.setContent(_contentMapper.createEntity(notationDTO.getContent()));
            entity.setRating(notationDTO.getRating());
            entity.setDate(notationDTO.getDate());
        }
        return entity;
    }
}
