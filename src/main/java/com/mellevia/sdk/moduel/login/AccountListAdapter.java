/*
 * Lists the saved accounts in a drop-down, reusing row views, and highlights the row that matches
 * currentAccount. A row's delete button removes that account from the device store, reloads
 * LocalConfig's list, drops the row from the adapter's own list, redraws and tells the listener
 * with isRemove set to true.
 */
package com.mellevia.sdk.moduel.login;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellevia.sdk.local.AccountStore;
import com.mellevia.sdk.local.LocalConfig;
import com.mellevia.sdk.utils.ResourceUtils;

import java.util.List;

/**
 * The saved accounts under the phone field; each row can remove its account from the device.
 */
public class AccountListAdapter extends BaseAdapter {

    public interface AccountActionListener {
        void onAccountAction(String account, boolean isRemove);
    }

    public Activity activity;
    public List<AccountInfo> accounts;
    public AccountActionListener listener;
    /**
     * Null until setCurrentAccount runs, and then no row is highlighted.
     */
    public String currentAccount;

    public AccountListAdapter(Activity activity, List<AccountInfo> accounts, AccountActionListener listener) {
        this.activity = activity;
        this.accounts = accounts;
        this.listener = listener;
    }

    public void setCurrentAccount(String account) {
        this.currentAccount = account;
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of failing.
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when the ListView has no row to recycle; on recycled rows the text,
            // colour and listener are set again below.
            convertView = LayoutInflater.from(activity).inflate(
                    ResourceUtils.getLayoutId(activity, "cw_dialog_login_pop_item"), parent, false);
        }
        final String account = accounts.get(position).account;
        TextView accountView = convertView.findViewById(ResourceUtils.getId(activity, "ch_pop_item_account"));
        accountView.setText(account);
        // The number now in the phone field is marked.
        accountView.setTextColor(account.equals(currentAccount) ? Color.parseColor("#2a90d7") : Color.parseColor("#333333"));
        convertView.findViewById(ResourceUtils.getId(activity, "ch_pop_item_delete")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountStore.removeAccount(activity, account);
                LocalConfig.getInstance().setAccounts(AccountStore.readAccounts(activity));
                // position is the one captured when this row was bound; notifyDataSetChanged binds
                // every row again, so later rows capture their new positions.
                accounts.remove(position);
                notifyDataSetChanged();
                // Called after both lists are updated, so the listener already sees the account
                // gone.
                listener.onAccountAction(account, true);
            }
        });
        return convertView;
    }
}
