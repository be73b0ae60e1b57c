/*
 * An activity with no layout that only asks for storage and phone-state permissions and then hands
 * control back to the SDK init.
 */
package com.mellevia.sdk.moduel.web;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import com.mellevia.sdk.api.FjdSdk;

/**
 * Asks for the permissions that init needs, then restarts the init whatever the answer.
 */
public class CWRequestPermisionActivity extends Activity {

    public static final int REQUEST_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for any request code and any grant result, so refusing both permissions still lets
        // init finish.
        FjdSdk.reInit();
        finish();
    }
}
