/*
 * Posts the page's username to h5/submit on a worker thread; the callback passes the answer back
 * into the page or shows the error as a toast.
 */
package com.mellevia.sdk.moduel.h5;

import com.mellevia.sdk.http.HttpClient;
import com.mellevia.sdk.http.HttpRequest;

/**
 * Sends what the page submits to the SDK server.
 */
public class H5Submitter {

    public static void send(String username, H5BridgeBase.Callback callback) {
        HttpRequest request = new HttpRequest();
        request.setUrl("h5/submit");
        request.putString("username", username);
        HttpClient.request(request, callback);
    }
}
