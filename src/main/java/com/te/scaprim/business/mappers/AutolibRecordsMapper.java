/*
 * Turns an Autolib records DTO into entities across three nested levels. The records hold a list
 * of fields, each fields entry holds one Autolib, and that Autolib's status is converted through a
 * static lookup. Each level is a BaseMapper whose createEntity returns null for null input, so a
 * missing part at any depth leaves only that part null.
 */
package com.te.scaprim.business.mappers;

import com.te.scaprim.business.dtos.AutolibDTO;
import com.te.scaprim.business.dtos.AutolibRecordsDTO;
import com.te.scaprim.business.entities.Autolib;
import com.te.scaprim.business.entities.AutolibRecords;

public class AutolibRecordsMapper extends BaseMapper<AutolibRecordsDTO, AutolibRecords> {

    /**
     * Created once and reused for every element of the fields list.
     */
    private final AutolibFieldsMapper autolibFieldsMapper = new AutolibFieldsMapper();

    @Override
    protected AutolibRecordsDTO createDTO(AutolibRecords autolibRecords) {
        return null;
    }

    @Override
    protected AutolibRecords createEntity(AutolibRecordsDTO dto) {
        AutolibRecords autolibRecords = null;
        if (dto != null) {
            autolibRecords = new AutolibRecords();
            // A null fields list leaves fields null; otherwise each element is mapped in order
            // into a new list.
            autolibRecords.setFields(autolibFieldsMapper.createEntities(dto.getFields()));
        }
        return autolibRecords;
    }


    /**
     * Maps one fields entry. The getAutolibs value is passed to a createEntity that takes a single
     * AutolibDTO, so each entry yields exactly one Autolib.
     */
    private class AutolibFieldsMapper extends BaseMapper<AutolibRecordsDTO.AutolibFieldsDTO, AutolibRecords.AutolibFields> {

        private final AutolibMapper autolibMapper = new AutolibMapper();

        @Override
        protected AutolibRecordsDTO.AutolibFieldsDTO createDTO(AutolibRecords.AutolibFields autolibFields) {
            return null;
        }

        @Override
        protected AutolibRecords.AutolibFields createEntity(AutolibRecordsDTO.AutolibFieldsDTO dto) {
            AutolibRecords.AutolibFields autolibFields = null;
            if (dto != null) {
                autolibFields = new AutolibRecords.AutolibFields();
                autolibFields.setAutolibs(autolibMapper.createEntity(dto.getAutolibs()));
            }
            return autolibFields;
        }
    }

    /**
     * Builds an Autolib from its DTO; cars, slots and position are copied as they are.
     */
    private class AutolibMapper extends BaseMapper<AutolibDTO, Autolib> {

        @Override
        protected AutolibDTO createDTO(Autolib autolib) {
            return null;
        }

        @Override
        protected Autolib createEntity(AutolibDTO dto) {
            Autolib autolib = null;
            if (dto != null) {
                autolib = new Autolib();
                // The status arrives in its DTO form and is turned into the entity's status type
                // by the static lookup on Autolib. What happens with an unmatched value depends on
                // that lookup.
                autolib.setAutolibStatus(Autolib.getAutolibStatusbyStatus(dto.getStatus()));
                autolib.setCars(dto.getCars());
                autolib.setSlots(dto.getSlots());
                autolib.setPosition(dto.getPosition());
            }
            return autolib;
        }
    }
}
