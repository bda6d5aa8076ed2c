package com.valrero.womantraditionalphotosuit.model;

/**
 * One app of the more-apps list: its name, store package and icon.
 */
public class MoreApp {

    /**
     * Gson fills these by field name, so each name must match the service's JSON key.
     */
    private String name;
    private String package_name;
    private String icon;

    public String getName() {
        return name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getIcon() {
        return icon;
    }
}
