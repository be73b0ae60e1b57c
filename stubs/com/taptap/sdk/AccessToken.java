/** Stand-in for the TapTap sign-in SDK's access token (SDK not available here). */
package com.taptap.sdk;

public class AccessToken {
    public String access_token;
    public String mac_key;

    public AccessToken() {
    }
}
