/*
 * Two-outcome callback, Success or Fail, carrying no result data.
 */
package com.belritra.zyry;

public interface GetCuidListener {
    public void Success();
    public void Fail();
}
