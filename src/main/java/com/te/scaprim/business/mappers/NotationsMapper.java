/*
 * Converts a rating summary between DTO and entity: a content reference, a total, an overall
 * rating and the list of users who rated. Content goes through a ContentMapper and the user list
 * through the private UserMapper. It relies on BaseMapper's list helpers, which keep the list
 * order and return null for a null list.
 */
package com.te.scaprim.business.mappers;

import com.te.scaprim.business.dtos.NotationsDTO;
import com.te.scaprim.business.entities.Notations;

public class NotationsMapper extends BaseMapper<NotationsDTO, Notations> {

    private final ContentMapper _contentMapper = new ContentMapper();
    /**
     * UserMapper is an inner class, so this instance is tied to its enclosing mapper; it is
     * created once and reused.
     */
    private final UserMapper    _userMapper    = new UserMapper();

    @Override
    protected NotationsDTO createDTO(Notations notations) {
        NotationsDTO dto = null;
        if (notations != null) {
            dto = new NotationsDTO();
            dto.setContent(_contentMapper.createDTO(notations.getContent()));
            dto.setTotal(notations.getTotal());
            // For example, three rating users give a new three-element UserDTO list in the same
            // order. The total and rating are copied as given, not recomputed from this list.
            dto.setUsers(_userMapper.createDTOs(notations.getUsers()));
            dto.setRating(notations.getRating());
        }
        return dto;
    }

    @Override
    protected Notations createEntity(NotationsDTO notationsDTO) {
        Notations entity = null;
        if (notationsDTO != null) {
            entity = new Notations();
            entity.setContent(_contentMapper.createEntity(notationsDTO.getContent()));
            entity.setTotal(notationsDTO.getTotal());
            entity.setUsers(_userMapper.createEntities(notationsDTO.getUsers()));
            entity.setRating(notationsDTO.getRating());
        }
        return entity;
    }

    /**
     * Copies each user's identity fields, that user's rating and its date in both directions.
     */
    private class UserMapper extends BaseMapper<NotationsDTO.UserDTO, Notations.User> {

        @Override
        protected NotationsDTO.UserDTO createDTO(Notations.User user) {
            // The user must be non-null, because its getters are called directly with no null
            // check first.
            NotationsDTO.UserDTO dto = new NotationsDTO.UserDTO();
            dto.setId(user.getId());
            dto.setEmail(user.getEmail());
            dto.setFirstname(user.getFirstname());
            dto.setLastname(user.getLastname());
            dto.setRating(user.getRating());
            dto.setRatingDate(user.getRatingDate());
            return dto;
        }

        @Override
        protected Notations.User createEntity(NotationsDTO.UserDTO userDTO) {
            Notations.User entity = new Notations.User();
            entity.setId(userDTO.getId());
            entity.setEmail(userDTO.getEmail());
            entity.setFirstname(userDTO.getFirstname());
            entity.setLastname(userDTO.getLastname());
            entity.setRating(userDTO.getRating());
            entity.setRatingDate(userDTO.getRatingDate());
            return entity;
        }
    }
}
