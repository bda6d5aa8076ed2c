package com.valrero.womantraditionalphotosuit.model;

/**
 * One suit of the web service's list: the picture shown in the pager and the strip.
 */
public class Suit {

    /**
     * Gson fills this by field name, so it must match the JSON key.
     */
    private String image;

    public String getImage() {
        return image;
    }
}
