/*
 * Copies a content reference, meaning its id and item id, between DTO and entity in both
 * directions; other mappers hold one of these to convert their nested content.
 */
package com.te.scaprim.business.mappers;

import com.te.scaprim.business.dtos.ContentDTO;
import com.te.scaprim.business.entities.Content;

public class ContentMapper extends BaseMapper<ContentDTO, Content> {

    @Override
    protected ContentDTO createDTO(Content content) {
        ContentDTO contentDTO = null;
        if (content != null) {
            contentDTO = new ContentDTO();
            contentDTO.setId(content.getId());
            contentDTO.setItemId(content.getItemId());
        }
        return contentDTO;
    }

    @Override
    protected Content createEntity(ContentDTO contentDTO) {
        Content content = null;
        // Null input gives null output in both directions, so callers can pass a missing content
        // straight through.
        if (contentDTO != null) {
            content = new Content();
            content.setId(contentDTO.getId());
            content.setItemId(contentDTO.getItemId());
        }
        return content;
    }
}
