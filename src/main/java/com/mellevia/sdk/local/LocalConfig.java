/*
 * Holds the SDK's process-wide state in one lazily created instance, plus static fields for the
 * activity and the screen type. Other modules read and write it directly: HttpRequest.addToken
 * reads the token, GameManager reads the role, InitRequest stores the agreement links, flags and
 * real-name rule, and AccountListAdapter refreshes the account list. None of it is written to
 * disk; LocalStore and AccountStore keep what must survive a restart.
 */
package com.mellevia.sdk.local;

import android.app.Activity;

import com.mellevia.sdk.api.FjdSdk;
import com.mellevia.sdk.moduel.game.RoleInfo;
import com.mellevia.sdk.moduel.login.AccountInfo;

import java.util.List;

/**
 * The SDK's in-memory state: the current activity, the app's id and key, the session of the
 * logged-in user, and the settings that the init request returns.
 */
public class LocalConfig {

    /**
     * The SDK server's address, read from the system property fjd.server.url.
     */
    public static final String SERVER_URL_KEY = "fjd.server.url";
    /**
     * Ends with a slash, so relative paths such as "sdk/init" append straight onto it.
     */
    public static final String DEFAULT_SERVER_URL = "https://sdk-api.example/";

    public static LocalConfig instance;
    /**
     * Static, so it survives create; LocalConfig.init and setActivity overwrite it.
     */
    public static Activity activity;
    /**
     * Stays portrait until init passes another type.
     */
    public static int screenType = FjdSdk.PORTRAIT;

    public int appId;
    public String appKey;
    public String deviceId;
    public String deviceNo;
    public int storageType;
    public String account;
    public String userId;
    /**
     * Sent as the "token" parameter by HttpRequest.addToken.
     */
    public String token;
    public boolean loggedIn;
    public AccountInfo accountInfo;
    /**
     * AccountListAdapter reloads this from AccountStore after each removal.
     */
    public List<AccountInfo> accounts;
    /**
     * GameManager reads every role field from here, so this must be set before enterGame or
     * updateLevel.
     */
    public RoleInfo roleInfo;
    public String userAgreementUrl;
    public String privacyUrl;
    public String fileUrl;
    /**
     * Filled from the init answer's realName flag.
     */
    public boolean realNameRequired;
    public boolean realNameVerified;
    /**
     * Created together with the instance, so getSdkConfig never returns null, and flags stay 0
     * until the init answer arrives.
     */
    public SdkConfig sdkConfig = new SdkConfig();
    public CoinInfo coinInfo = new CoinInfo();

    /**
     * Replaces any existing instance, so every non-static field goes back to its default.
     */
    public static void create() {
        instance = new LocalConfig();
    }

    /**
     * Creates the instance on first use, so callers never receive null.
     */
    public static LocalConfig getInstance() {
        if (instance == null) {
            create();
        }
        return instance;
    }

    /**
     * Keeps the activity and the screen type (FjdSdk.PORTRAIT or LANDSCAPE).
     */
    public static void init(Activity activity, int type) {
        setActivity(activity);
        screenType = type;
    }

    public static void setActivity(Activity activity) {
        LocalConfig.activity = activity;
    }

    public static Activity getActivity() {
        return activity;
    }

    public String getServerUrl() {
        // The property is read on every call, so changing it takes effect from the next request.
        return System.getProperty(SERVER_URL_KEY, DEFAULT_SERVER_URL);
    }

    /**
     * The flags word of the init settings: bit 0x10 turns on AppLog reports, bit 0x20 the
     * register report.
     */
    public static class SdkConfig {
        /**
         * For example, flags 0x30 turns on both reports, while 0x10 alone turns on only the AppLog
         * reports.
         */
        public int flags;

        public int getFlags() {
            return flags;
        }
    }

    public static class CoinInfo {
        /**
         * No method here sets it, so it stays 0 unless a caller assigns it.
         */
        public int balance;

        public int getBalance() {
            return balance;
        }
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public CoinInfo getCoinInfo() {
        return coinInfo;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public int getStorageType() {
        return storageType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public List<AccountInfo> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<AccountInfo> accounts) {
        this.accounts = accounts;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    /**
     * The setter names differ from the fields: setPrivacyPolicy fills privacyUrl and
     * setCollectPolicy fills fileUrl.
     */
    public void setUserAgreement(String url) {
        this.userAgreementUrl = url;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyPolicy(String url) {
        this.privacyUrl = url;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setCollectPolicy(String url) {
        this.fileUrl = url;
    }

    public boolean isRealNameRequired() {
        return realNameRequired;
    }

    public void setRealNameRequired(boolean realNameRequired) {
        this.realNameRequired = realNameRequired;
    }

    public boolean isRealNameVerified() {
        return realNameVerified;
    }

    public void setRealNameVerified(boolean realNameVerified) {
        this.realNameVerified = realNameVerified;
    }
}
