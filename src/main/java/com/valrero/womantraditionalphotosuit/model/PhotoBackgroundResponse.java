package com.valrero.womantraditionalphotosuit.model;

import java.util.List;

/**
 * Answer of the backgrounds call; status "1" means data holds the list.
 */
public class PhotoBackgroundResponse {

    /**
     * status is text, so compare it with the string "1", not a number.
     */
    private String status;
    private List<PhotoBackground> data;

    public String getStatus() {
        return status;
    }

    public List<PhotoBackground> getData() {
        return data;
    }
}
