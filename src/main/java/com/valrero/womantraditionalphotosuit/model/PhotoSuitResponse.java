package com.valrero.womantraditionalphotosuit.model;

import java.util.List;

/**
 * Answer of the suits call; status "1" means data holds the suits of the app id asked for.
 */
public class PhotoSuitResponse {

    /**
     * status is text, so compare it with the string "1", not a number.
     */
    private String status;
    private List<Suit> data;

    public String getStatus() {
        return status;
    }

    public List<Suit> getData() {
        return data;
    }
}
