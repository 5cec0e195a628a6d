/*
 * Converts an appreciation summary between DTO and entity in both directions: a content reference,
 * like and dislike totals, and a list of users. The content goes through a ContentMapper, and the
 * user list goes through the private UserMapper. That mapper's list helpers from BaseMapper
 * convert each element in order and return null for a null list.
 */
package com.te.scaprim.business.mappers;

import com.te.scaprim.business.dtos.AppreciationsDTO;
import com.te.scaprim.business.entities.Appreciations;

public class AppreciationsMapper extends BaseMapper<AppreciationsDTO, Appreciations> {

    private final ContentMapper _contentMapper = new ContentMapper();
    /**
     * UserMapper is an inner class, so this instance is tied to its enclosing AppreciationsMapper;
     * it is created once and reused.
     */
    private final UserMapper    _userMapper    = new UserMapper();

    @Override
    protected AppreciationsDTO createDTO(Appreciations appreciations) {
        AppreciationsDTO dto = null;
        if (appreciations != null) {
            dto = new AppreciationsDTO();
            dto.setContent(_contentMapper.createDTO(appreciations.getContent()));
            dto.setTotalLikes(appreciations.getTotalLikes());
            dto.setTotalDislikes(appreciations.getTotalDislikes());
            // For example, two entity users become a new two-element UserDTO list in the same
            // order; the like and dislike totals above are copied as given, not counted from this
            // list.
            dto.setUsers(_userMapper.createDTOs(appreciations.getUsers()));
        }
        return dto;
    }

    @Override
    protected Appreciations createEntity(AppreciationsDTO appreciationsDTO) {
        Appreciations entity = null;
        if (appreciationsDTO != null) {
            entity = new Appreciations();
            entity.setContent(_contentMapper.createEntity(appreciationsDTO.getContent()));
            entity.setTotalLikes(appreciationsDTO.getTotalLikes());
            entity.setTotalDislikes(appreciationsDTO.getTotalDislikes());
            // createEntities is package-private in BaseMapper and is reachable here because the
            // mappers share a package; a null user list stays null on the entity.
            entity.setUsers(_userMapper.createEntities(appreciationsDTO.getUsers()));
        }
        return entity;
    }

    /**
     * Maps each user entry field by field in both directions: id, email, first and last name, like
     * flag and appreciation date.
     */
    private class UserMapper extends BaseMapper<AppreciationsDTO.UserDTO, Appreciations.User> {

        @Override
        protected AppreciationsDTO.UserDTO createDTO(Appreciations.User user) {
            // The user must be non-null, because its getters are called directly with no null
            // check first.
            AppreciationsDTO.UserDTO dto = new AppreciationsDTO.UserDTO();
            dto.setId(user.getId());
            dto.setEmail(user.getEmail());
            dto.setFirstname(user.getFirstname());
            dto.setLastname(user.getLastname());
            dto.setLike(user.isLike());
            dto.setAppreciationDate(user.getAppreciationDate());
            return dto;
        }

        @Override
        protected Appreciations.User createEntity(AppreciationsDTO.UserDTO userDTO) {
            Appreciations.User entity = new Appreciations.User();
            entity.setId(userDTO.getId());
            entity.setEmail(userDTO.getEmail());
            entity.setFirstname(userDTO.getFirstname());
            entity.setLastname(userDTO.getLastname());
            entity.setLike(userDTO.isLike());
            entity.setAppreciationDate(userDTO.getAppreciationDate());
            return entity;
        }
    }
}
