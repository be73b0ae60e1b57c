/*
 * SDKUtils answers onAgree by initialising the SDK and onCancel by finishing the activity.
 */
package com.belritra.zyry;

//用户协议的选择结果
public interface TermsofServiceListener {
    void onAgree();

    void onCancel();
}
