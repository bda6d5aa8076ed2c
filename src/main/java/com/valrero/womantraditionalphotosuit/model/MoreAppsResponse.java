package com.valrero.womantraditionalphotosuit.model;

import java.util.List;

/**
 * Answer of the more-apps call; success "true" means data holds the list.
 */
public class MoreAppsResponse {

    /**
     * success is text, not a boolean; data is only meaningful when it equals "true".
     */
    private String success;
    private String message;
    private List<MoreApp> data;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<MoreApp> getData() {
        return data;
    }
}
