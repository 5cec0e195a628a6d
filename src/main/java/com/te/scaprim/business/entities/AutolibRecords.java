/*
 * Mutable holder shaped like VelibRecordsDTO, but for car-sharing data: a list of records, each
 * wrapping one Autolib. It is filled and read only through plain setters and getters.
 */
package com.te.scaprim.business.entities;

import java.util.List;

public class AutolibRecords {

    private List<AutolibFields> fields;

    public List<AutolibFields> getFields() {
        return fields;
    }

    public void setFields(List<AutolibFields> fields) {
        this.fields = fields;
    }

    public static class AutolibFields {

        private Autolib autolibs;

        public Autolib getAutolibs() {
            return autolibs;
        }

        public void setAutolibs(Autolib autolibs) {
            this.autolibs = autolibs;
        }
    }
}
