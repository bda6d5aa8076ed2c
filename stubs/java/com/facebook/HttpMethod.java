// Stand-in for the Facebook SDK (com.facebook): only the members this app calls. Sign-in is not rebuilt.
package com.facebook;

public enum HttpMethod {
    /**
     * Only GET here. The SDK also has POST and DELETE.
     */
    GET
}
