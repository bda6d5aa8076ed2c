/*
 * Runs the authorization-code login in a dialog. onCreate loads the authorize URL built from the
 * client id and callback URL. The WebViewClient then watches each navigation until one starts with
 * the callback URL, parses its query, reports to the listener once and dismisses.
 */
package com.cymelix.android.instagram;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows Instagram's authorize page in a WebView and reports the code (or the error) that the
 * page sends to the callback URL.
 */
public class InstagramLoginDialog extends Dialog {

    private String mClientId;
    private String mCallbackUrl;
    private InstagramClientListener mListener;

    public InstagramLoginDialog(Context context, String clientId, String callbackUrl, InstagramClientListener listener) {
        super(context);
        mClientId = clientId;
        mCallbackUrl = callbackUrl;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_instagram_login);

        WebView webView = findViewById(R.id.dialog_instagram_login_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any other URL returns false, so the WebView loads it itself. The match is by
                // prefix, so a query string after the callback still matches.
                if (!url.startsWith(mCallbackUrl)) {
                    return false;
                }
                Uri uri = Uri.parse(url);
                String code = uri.getQueryParameter("code");
                // E.g. callback?code=abc gives onSuccess("abc"), and callback?error=x gives
                // onError("x"). With neither parameter, onError gets null.
                if (code != null) {
                    mListener.onSuccess(code);
                } else {
                    mListener.onError(uri.getQueryParameter("error"));
                }
                dismiss();
                // True keeps the WebView from loading the callback URL itself.
                return true;
            }
        });
        webView.loadUrl(Instagram.API_URL + "/oauth/authorize/?client_id=" + Uri.encode(mClientId)
                + "&redirect_uri=" + Uri.encode(mCallbackUrl) + "&response_type=code");
    }

    public interface InstagramClientListener {
        void onSuccess(String code);

        void onError(String error);
    }
}
