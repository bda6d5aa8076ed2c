package com.valrero.womantraditionalphotosuit.service;

import com.valrero.womantraditionalphotosuit.model.MoreAppsResponse;
import com.valrero.womantraditionalphotosuit.model.PhotoBackgroundResponse;
import com.valrero.womantraditionalphotosuit.model.PhotoSuitResponse;
import com.valrero.womantraditionalphotosuit.util.GlobalData;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * The app's web service on GlobalData.BASE_URL. Callbacks run on the main thread.
 */
public class WebService {

    /**
     * The endpoint the cached api was built for.
     */
    private static String endpoint;
    private static Api api;

    public interface Api {

        @GET("/suits")
        void getSuitData(@Query("app_id") int appId, Callback<PhotoSuitResponse> callback);

        @GET("/backgrounds")
        void getPhotoBackground(Callback<PhotoBackgroundResponse> callback);

        @GET("/moreapps")
        void getMoreApps(Callback<MoreAppsResponse> callback);
    }

    /**
     * The service on the current BASE_URL, built again when that setting has changed.
     */
    public static synchronized Api get() {
        // The service is built on first use and rebuilt when BASE_URL changes; synchronized keeps
        // the check and the build together.
        if (api == null || !GlobalData.BASE_URL.equals(endpoint)) {
            endpoint = GlobalData.BASE_URL;
            api = new RestAdapter.Builder().setEndpoint(endpoint).build().create(Api.class);
        }
        return api;
    }
}
