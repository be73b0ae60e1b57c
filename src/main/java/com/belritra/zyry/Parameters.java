/*
 * Server endpoints; the base comes from system property zyry.hot_url and is read once when the
 * class first loads.
 */
package com.belritra.zyry;

public class Parameters {
    //  游戏服务器地址，可由系统属性 zyry.hot_url 指向别处
    public final static String HOT_URL = System.getProperty("zyry.hot_url", "https://uc.game-backend.example/p60");

    //  通过校验token获取cuid
    public final static String LOGIN = HOT_URL + "/uc/user/auth";

    //  充值接口
    public final static String PAYURL = HOT_URL + "/uc/pay/CreateOrder";


}
