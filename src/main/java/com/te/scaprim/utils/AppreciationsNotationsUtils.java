package com.te.scaprim.utils;

import com.te.scaprim.business.dtos.AppreciationDTO;
import com.te.scaprim.business.dtos.AppreciationsDTO;
import com.te.scaprim.business.dtos.NotationsDTO;

import java.util.List;

/**
 * Finds, in a server answer, the entry of one Contentful item by its id. Each returns null when no
 * entry matches.
 */
public final class AppreciationsNotationsUtils {

    private AppreciationsNotationsUtils() {
    }

    public static AppreciationsDTO getAppreciationsDTO(String itemId, List<AppreciationsDTO> dtos) {
        for (AppreciationsDTO dto : dtos) {
            if (dto.getContent() != null && itemId.equals(dto.getContent().getItemId())) {
                return dto;
            }
        }
        return null;
    }

    public static AppreciationDTO getAppreciationDTO(String itemId, List<AppreciationDTO> dtos) {
        for (AppreciationDTO dto : dtos) {
            if (dto.getContent() != null && itemId.equals(dto.getContent().getItemId())) {
                return dto;
            }
        }
        return null;
    }

    public static NotationsDTO getNotationsDTO(String itemId, List<NotationsDTO> dtos) {
        for (NotationsDTO dto : dtos) {
            if (dto.getContent() != null && itemId.equals(dto.getContent().getItemId())) {
                return dto;
            }
        }
        return null;
    }
}
