/*
 * Moshi model mapping a company's id from cid and its name from cn.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

public class SodexoCompanyDTO {

    @Json(name = "cid")
    private int companyId;

    @Json(name = "cn")
    private String companyName;

    public int getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }
}
