/*
 * Builds Address entities from AddressDTO input by copying each field across, for use with the
 * list and Observable helpers inherited from BaseMapper.
 */
package com.te.scaprim.business.mappers;

import com.te.scaprim.business.dtos.AddressDTO;
import com.te.scaprim.business.entities.Address;

public class AddressMapper extends BaseMapper<AddressDTO, Address> {

    @Override
    public AddressDTO createDTO(Address entity) {
        return null;
    }

    @Override
    public Address createEntity(AddressDTO dto) {
        Address entity = null;
        // A null DTO falls through and returns null, so a missing address stays null rather than
        // becoming an empty entity; the seven values are copied as they are, with no conversion or
        // checks.
        if (dto != null) {
            entity = new Address();
            entity.setCity(dto.getCity());
            entity.setName(dto.getName());
            entity.setType(dto.getType());
            entity.setNumber(dto.getNumber());
            entity.setAddress1(dto.getAddress1());
            entity.setZipCode(dto.getZipCode());
            entity.setCountry(dto.getCountry());
        }
        return entity;
    }
}
