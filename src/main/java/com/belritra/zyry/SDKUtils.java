/*
 * Connects the game to FjdSdk. FjdStart sets up the SDK and DialogX at application start. init_SDK
 * shows the game's terms dialog and, on agreement, initialises the SDK in portrait mode and then
 * logs in. The activity passed to init_SDK is kept on the shared instance and reused by every
 * later login, including the one after an account switch. A successful login hands the user id and
 * token on to HttpRequest.taptapLogin, while a failed one is only logged.
 */
package com.belritra.zyry;

import android.app.Activity;
import android.app.Application;

import com.kongzue.dialogx.DialogX;
import com.mellevia.sdk.api.FjdSdk;
import com.mellevia.sdk.api.LoginCallBack;
import com.mellevia.sdk.api.SwitchAccountCallBack;

/**
 * 游戏与SDK的衔接：启动、用户协议、初始化、登录与切换账号
 */
public class SDKUtils {

    private static final String TAG = "SDKUtils";
    private static SDKUtils instance;
    private Activity activity;

    public static SDKUtils getInstance() {
        if (instance == null) {
            instance = new SDKUtils();
        }
        return instance;
    }

    public void FjdStart(Application application) {
        FjdSdk.onApplicationCreate(application);
        DialogX.init(application);
    }

    /**
     * 游戏自己的用户协议；同意后SDK静默记录同意并初始化，初始化完成后登录
     */
    public void init_SDK(final Activity activity) {
        // login() reads this field, so init_SDK must have run before switchAccountCallBack can log
        // anyone in.
        this.activity = activity;
        new PrivateService(activity, new TermsofServiceListener() {
            @Override
            public void onAgree() {
                FjdSdk.init(activity, false, FjdSdk.PORTRAIT, new Runnable() {
                    @Override
                    public void run() {
                        login();
                    }
                });
            }

            @Override
            public void onCancel() {
                // Declining closes the activity, and the SDK is never initialised.
                activity.finish();
            }
        }).showPrivate();
    }

    public void switchAccountCallBack() {
        FjdSdk.setSwichAccountListener(new SwitchAccountCallBack() {
            @Override
            public void finish() {
                login();
            }
        });
    }

    private void login() {
        FjdSdk.login(activity, loginCallBack, true);
    }

    // 登录成功后用 userId 和 token 向游戏服务器换取 cuid
    private final LoginCallBack loginCallBack = new LoginCallBack() {
        @Override
        public void success(String account, String userId, String token) {
            HttpRequest.taptapLogin(activity, userId, token);
        }

        @Override
        public void failed(String msg) {
            LogUtils.w(TAG, "登录失败" + msg);
        }
    };
}
