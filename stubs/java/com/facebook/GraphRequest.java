// Stand-in for the Facebook SDK (com.facebook): only the members this app calls. Sign-in is not rebuilt.
// executeAsync does a real HTTP request of the graph path on FacebookSdk.getGraphBaseUrl().
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    /** Runs the request on a background thread and hands the response to the callback on the main thread. */
    public void executeAsync() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = execute();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCompleted(response);
                    }
                });
            }
        }).start();
    }

    private GraphResponse execute() {
        try {
            // The path goes straight after the base URL, unlike the SDK, which puts a Graph API
            // version ahead of the path.
            StringBuilder url = new StringBuilder(FacebookSdk.getGraphBaseUrl());
            if (!graphPath.startsWith("/")) {
                url.append('/');
            }
            url.append(graphPath);
            char separator = graphPath.contains("?") ? '&' : '?';
            if (parameters != null) {
                for (String key : parameters.keySet()) {
                    url.append(separator).append(URLEncoder.encode(key, "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(parameters.get(key)), "UTF-8"));
                    separator = '&';
                }
            }
            if (accessToken != null) {
                url.append(separator).append("access_token=").append(URLEncoder.encode(accessToken.getToken(), "UTF-8"));
            }

            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setRequestMethod(httpMethod.name());
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            connection.disconnect();

            JSONObject json = new JSONObject(body.toString("UTF-8"));
            if (json.has("error")) {
                return new GraphResponse(null, new FacebookException(json.getJSONObject("error").optString("message", "Graph error")));
            }
            if (code >= 400) {
                return new GraphResponse(null, new FacebookException("HTTP " + code));
            }
            return new GraphResponse(json, null);
        } catch (Exception e) {
            return new GraphResponse(null, new FacebookException(String.valueOf(e)));
        }
    }
}
