/*
 * Keeps the saved accounts as a single JSON array string in the SDK's preferences. Every change
 * reads the whole list, edits it in memory and writes it all back. So saveAccount moves an account
 * to the front and replaces its older entry, and removeAccount drops every entry with that name.
 * If the stored JSON is malformed, the entries parsed before the error are returned.
 */
package com.mellevia.sdk.local;

import android.content.Context;

import com.mellevia.sdk.moduel.login.AccountInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts logged in on this device, the latest first.
 */
public class AccountStore {

    public static final String KEY = "accounts";

    public static List<AccountInfo> readAccounts(Context context) {
        List<AccountInfo> accounts = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(LocalStore.prefs(context).getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                AccountInfo info = new AccountInfo();
                info.account = object.optString("account");
                // A missing password, userId or token reads as null; account falls back to
                // optString's default.
                info.password = object.optString("password", null);
                info.userId = object.optString("userId", null);
                info.token = object.optString("token", null);
                accounts.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accounts;
    }

    public static void saveAccount(Context context, AccountInfo info) {
        List<AccountInfo> accounts = readAccounts(context);
        // Removing first keeps names unique: saving B into [A, B, C] gives [B, A, C].
        remove(accounts, info.account);
        accounts.add(0, info);
        write(context, accounts);
    }

    public static void removeAccount(Context context, String account) {
        List<AccountInfo> accounts = readAccounts(context);
        remove(accounts, account);
        write(context, accounts);
    }

    private static void remove(List<AccountInfo> accounts, String account) {
        // Walks backwards, so removing index i does not shift the entries still to be checked.
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (accounts.get(i).account.equals(account)) {
                accounts.remove(i);
            }
        }
    }

    private static void write(Context context, List<AccountInfo> accounts) {
        JSONArray array = new JSONArray();
        try {
            for (AccountInfo info : accounts) {
                // JSONObject.put removes the key when the value is null, so null fields are left
                // out and later read back as null.
                array.put(new JSONObject().put("account", info.account).put("password", info.password)
                        .put("userId", info.userId).put("token", info.token));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply writes to disk in the background, but later reads in this process already see the
        // new list.
        LocalStore.prefs(context).edit().putString(KEY, array.toString()).apply();
    }
}
