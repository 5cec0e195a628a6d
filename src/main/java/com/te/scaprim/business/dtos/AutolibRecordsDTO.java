/*
 * Moshi envelope for a records response: the list under "records" holds wrappers whose "fields"
 * object becomes an AutolibDTO.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

import java.util.List;

public class AutolibRecordsDTO {

    @Json(name = "records")
    private List<AutolibFieldsDTO> fields;

    /**
     * Callers reach each item through getFields().get(i).getAutolibs().
     */
    public List<AutolibFieldsDTO> getFields() {
        return fields;
    }

    public static class AutolibFieldsDTO {

        @Json(name = "fields")
        private AutolibDTO autolibs;

        public AutolibDTO getAutolibs() {
            return autolibs;
        }
    }
}
