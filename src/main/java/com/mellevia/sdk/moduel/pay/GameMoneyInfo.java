/*
 * One purchase as PayManager.createOrder sends it; each field becomes one request parameter.
 */
package com.mellevia.sdk.moduel.pay;

/**
 * What the game sells: its own order id, the product and the amount in fen.
 */
public class GameMoneyInfo {
    public String cpOrderId;
    public String productId;
    public String productName;
    public int amount;
}
