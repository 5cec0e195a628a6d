/*
 * Builds a Meteo entity from a weather DTO by copying its city, temperature, icon id and
 * description across.
 */
package com.te.scaprim.business.mappers;

import com.te.scaprim.business.dtos.MeteoDTO;
import com.te.scaprim.business.entities.Meteo;

public class MeteoMapper extends BaseMapper<MeteoDTO, Meteo> {

    @Override
    public MeteoDTO createDTO(Meteo entity) {
        return null;
    }

    @Override
    public Meteo createEntity(MeteoDTO dto) {
        Meteo entity = null;
        // A null DTO returns null; the values are copied without conversion or range checks.
        if (dto != null) {
            entity = new Meteo();
            entity.setCity(dto.getCity());
            entity.setTemperature(dto.getTemperature());
            entity.setIconId(dto.getIconId());
            entity.setDescription(dto.getDescription());
            entity.setMeteoType(dto.getDescription());
        }
        return entity;
    }
}
