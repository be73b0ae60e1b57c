/*
 * RealNameCheck calls success after a pass and faild on cancel.
 */
package com.mellevia.sdk.moduel.pay;

public interface RealNameCallBack {
    void success();
    void faild();
}
