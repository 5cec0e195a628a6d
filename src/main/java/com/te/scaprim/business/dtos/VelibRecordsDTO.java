/*
 * Unwraps a JSON response whose "records" array holds objects, each with a "fields" object read as
 * a VelibDTO. Callers call getFields() and then getVelibs() on each record to reach every station.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

import java.util.List;

public class VelibRecordsDTO {

    @Json(name = "records")
    private List<VelibFieldsDTO> fields;

    public List<VelibFieldsDTO> getFields() {
        return fields;
    }

    public static class VelibFieldsDTO {

        @Json(name = "fields")
        private VelibDTO velibs;

        public VelibDTO getVelibs() {
            return velibs;
        }
    }
}
