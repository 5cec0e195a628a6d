/*
 * Mutable wrapper holding a list of VelibFields, each of which wraps a single Velib under the
 * velibs property; the setters store the given references directly.
 */
package com.te.scaprim.business.entities;

import java.util.List;

public class VelibRecords {

    private List<VelibFields> fields;

    public List<VelibFields> getFields() {
        return fields;
    }

    public void setFields(List<VelibFields> fields) {
        this.fields = fields;
    }

    public static class VelibFields {

        private Velib velibs;

        public Velib getVelibs() {
            return velibs;
        }

        public void setVelibs(Velib velibs){
            this.velibs = velibs;
        }
    }
}
