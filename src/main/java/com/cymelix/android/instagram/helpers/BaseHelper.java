/*
 * Turns an API reply body into its "data" member after checking the "meta" envelope.
 * checkForErrors throws ResponseException when meta.code is 400 or more and returns false when
 * meta cannot be parsed, in which case both getters return null. Read and JSON failures are logged
 * and also give null, so callers treat null as no result.
 */
package com.cymelix.android.instagram.helpers;

import android.util.Log;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseHelper {

    public static final String JSON_DATA = "data";

    protected static final String TAG = BaseHelper.class.getSimpleName();
    protected final String JSON_META = "meta";
    protected final String JSON_CODE = "code";
    protected final String JSON_ERROR_MESSAGE = "error_message";
    protected final String JSON_ERROR_TYPE = "error_type";

    public JSONObject getResponseData(Response response) throws ResponseException {
        JSONObject data = null;
        try {
            // string() consumes the body, so a Response can pass through one of these getters only
            // once.
            JSONObject jsonObject = new JSONObject(response.body().string());

            if (checkForErrors(jsonObject)) {
                if (!jsonObject.isNull(JSON_DATA)) {
                    data = jsonObject.getJSONObject(JSON_DATA);
                } else {
                    Log.d(TAG, jsonObject.toString());
                    data = jsonObject;
                }
            }

        } catch (IOException | JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return data;
    }

    public JSONArray getResponseDataArray(Response response) throws ResponseException {
        JSONArray data = null;
        try {
            JSONObject jsonObject = new JSONObject(response.body().string());

            if (checkForErrors(jsonObject)) {
                // Here a missing "data" gives null, and a "data" that is not an array throws
                // JSONException, also logged and giving null.
                if (!jsonObject.isNull(JSON_DATA)) {
                    data = jsonObject.getJSONArray(JSON_DATA);
                }
            }

        } catch (IOException | JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return data;
    }

    private boolean checkForErrors(JSONObject jsonObject) throws ResponseException {
        boolean isComplete = true;

        try {
            // A reply with no meta at all counts as complete.
            if (!jsonObject.isNull(JSON_META)) {
                JSONObject metaObject = jsonObject.getJSONObject(JSON_META);
                int code = metaObject.getInt(JSON_CODE);
                // For example meta {"code": 404} without error fields throws with "No message",
                // "No type" and 404, while code 200 passes.
                if (code >= 400) {
                    String errorMessage = "No message";
                    String errorType = "No type";
                    if (!metaObject.isNull(JSON_ERROR_MESSAGE)) {
                        errorMessage = metaObject.getString(JSON_ERROR_MESSAGE);
                    }
                    if (!metaObject.isNull(JSON_ERROR_TYPE)) {
                        errorType = metaObject.getString(JSON_ERROR_TYPE);
                    }
                    throw new ResponseException(errorMessage, errorType, code);
                }

            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
            isComplete = false;
        }
        return isComplete;
    }

    public class ResponseException extends Exception {
        private String mErrorType;
        private int mErrorCode;

        public ResponseException(String message, String errorType, int errorCode) {
            super(message);
            setErrorType(errorType);
            setErrorCode(errorCode);
        }

        public String getErrorType() {
            return mErrorType;
        }

        public void setErrorType(String errorType) {
            mErrorType = errorType;
        }

        public int getErrorCode() {
            return mErrorCode;
        }

        public void setErrorCode(int errorCode) {
            mErrorCode = errorCode;
        }
    }
}
