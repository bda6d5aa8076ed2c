// Stand-in for the Facebook SDK (com.facebook): only the members this app calls. Sign-in is not rebuilt.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
