/*
 * PayTaskEx hands one of these to PaySelectTypeDialog to learn the chosen type.
 */
package com.mellevia.sdk.moduel.pay;

public interface PayTypeListener {
    void onPayTypeSelected(int payType);
}
