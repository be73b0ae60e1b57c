package com.belritra.zyry;

public class Parameters {
    public final static String HOT_URL = "https://uc.game-backend.example/p60";

    //  通过校验token获取cuid
    public final static String LOGIN = HOT_URL + "/uc/user/auth";

    //  充值接口
    public final static String PAYURL = HOT_URL + "/uc/pay/CreateOrder";


}
