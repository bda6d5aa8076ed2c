/*
 * Groups location queries, by location id or by latitude and longitude, under the shared
 * controller base with its main-looper handler.
 */
package com.cymelix.android.instagram.controllers;

import android.content.Context;

// TODO implement
public class LocationController extends BaseController {
    public LocationController(Context context) {
        super(context);
    }

    public void getLocation(int locationId) {
    }

    public void getRecentsPostsInLocation(int locationId) {
    }

    public void searchLocationByCoordinates(long latitude, long longitude) {
    }
}
