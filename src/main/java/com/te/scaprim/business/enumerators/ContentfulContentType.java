/*
 * Maps each constant to a fixed content type identifier string. getContentType returns that
 * string, and nothing here looks a constant up from a string.
 */
package com.te.scaprim.business.enumerators;

public enum ContentfulContentType {

// -- Attributes --------------------------------------------------------------------------------------------------------------------------------------------------------------

    //region Enumerations
    EVENT("event"),
    RESTAURANT("restaurant"),
    /**
     * Identifiers use camelCase or lowercase and differ from the constant names, so compare
     * against getContentType(), not name().
     */
    SERVICE_PLUS("servicePlus"),
    TODOTODAY("todotoday");
    //endregion

    // Props -----------------------------------------------------------------------------------------------------------------------------------------------------------------

    private final String contentType;

    ContentfulContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }
}
