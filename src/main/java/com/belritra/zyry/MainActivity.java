/*
 * Hosts the game activity and forwards each lifecycle event, activity result and new intent to
 * FjdSdk after the base class handles it. Creation runs in a fixed order: it first initializes
 * through SDKUtils, then notifies FjdSdk, then registers the account-switch callback.
 */
package com.belritra.zyry;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.mellevia.sdk.api.ExitCallBack;
import com.mellevia.sdk.api.FjdSdk;

import org.cocos2dx.javascript.AppActivity;

public class MainActivity extends AppActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FjdSdk.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKUtils.getInstance().init_SDK(this);
        FjdSdk.onActivityCreate(this);
        SDKUtils.getInstance().switchAccountCallBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FjdSdk.onActivityDestroy(this);

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, and the SDK decides whether to exit. Its exit callback
        // finishes the activity and ends the process with System.exit(0).
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FjdSdk.handleBackAction(this, new ExitCallBack() {
                @Override
                public void exit() {
                    finish();
                    System.exit(0);
                }
            });
            return true;
        }
        // All other keys keep the default activity handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FjdSdk.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FjdSdk.onActivityRestart(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FjdSdk.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FjdSdk.onActivityStop(this);

    }
}
