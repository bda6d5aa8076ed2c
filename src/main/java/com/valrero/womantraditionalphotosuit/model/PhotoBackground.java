package com.valrero.womantraditionalphotosuit.model;

/**
 * One background image of the web service's list.
 */
public class PhotoBackground {

    /**
     * Gson fills this by field name, so it must match the JSON key.
     */
    private String image;

    public String getImage() {
        return image;
    }
}
