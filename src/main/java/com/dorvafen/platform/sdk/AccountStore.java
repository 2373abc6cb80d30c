/*
 * Keeps a list of saved logins in the "userData" preferences of the SDK activity, under the keys
 * account_i and password_i for i from 0 to count-1, plus "count" and "last_login_index".
 * saveAccount inserts or updates the current SdkContext credentials and marks them as last used.
 * removeAccount deletes one entry and shifts the later ones down, so indices stay dense.
 * restoreLastLogin copies the last used entry back into SdkContext. Every method reopens the
 * preferences through SdkContext's activity, so that activity must be set before any call.
 */
package com.dorvafen.platform.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;

public class AccountStore {

    /**
     * Inner (non-static) class, so instances are made through an AccountStore, as loadAccount
     * does.
     */
    public class Account {
        private String account;

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        private String password;
    }

    private static AccountStore instance;

    /**
     * Created lazily on the first call; later calls return the same object.
     */
    public static AccountStore getInstance() {
        if(instance == null) {
            instance = new AccountStore();
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return SdkContext.getInstance().getActivity().getSharedPreferences(
                "userData",
                Context.MODE_PRIVATE);
    }

    /**
     * No bounds check: an index with no stored entry yields an Account whose fields are both
     * "error".
     */
    public Account loadAccount(int index) {
        SharedPreferences sp = getPreferences();
        Account account = new Account();
        account.setAccount(sp.getString("account_" + index, "error"));
        account.setPassword(sp.getString("password_" + index, "error"));
        return account;
    }

    /**
     * Returns the last-login index after the shift, or -1 if the removed entry was the last login.
     * For example, with count 3 and last login 2, removing 0 moves entries 1 and 2 to 0 and 1,
     * drops key 2, sets count to 2 and returns 1.
     */
    public int removeAccount(int index) {
        SharedPreferences sp = getPreferences();
        Editor editor = sp.edit();
        int count = sp.getInt("count", 0);
        int lastLoginIndex = sp.getInt("last_login_index", -1);
        if(lastLoginIndex == index) {
            editor.putInt("last_login_index", -1);
            lastLoginIndex = -1;
        }

        if(lastLoginIndex > index) {
            editor.putInt("last_login_index", lastLoginIndex - 1);
            --lastLoginIndex;
        }

        // Edits are buffered until commit, so loadAccount(i + 1) still reads the stored values,
        // not ones written earlier in this loop.
        for(int i = index; i < count - 1; ++i) {
            Account account = loadAccount(i + 1);
            editor.putString("account_" + i, account.getAccount());
            editor.putString("password_" + i, account.getPassword());
        }

        editor.remove("account_" + (count - 1));
        editor.remove("password_" + (count - 1));
        editor.putInt("count", count - 1);

        editor.commit();
        return lastLoginIndex;
    }

    /**
     * Usernames in index order; saveAccount relies on this, so a list position equals the stored
     * index.
     */
    public ArrayList getAccountList() {
        ArrayList result = new ArrayList();

        SharedPreferences sp = getPreferences();

        int count = sp.getInt("count", 0);
        for(int i = 0; i < count; ++i) {
            result.add(sp.getString("account_" + i, "error"));
        }

        return result;
    }

    public void saveAccount() {
        SdkContext sdkContext = SdkContext.getInstance();
        String account = sdkContext.getUsername();
        String password = sdkContext.getPassword();

        SharedPreferences sp = getPreferences();
        Editor editor = sp.edit();

        int count = sp.getInt("count", 0);

        ArrayList list = getAccountList();
        // A known username is updated in place and a new one is appended. With [a, b] stored,
        // saving c writes index 2 and sets count to 3, while saving a rewrites index 0 and keeps
        // count at 2.
        int index = list.indexOf(account);
        if(index == -1) {
            index = count;
            editor.putInt("count", count + 1);
        }

        editor.putString("account_" + index, account);
        editor.putString("password_" + index, password);

        editor.putInt("last_login_index", index);

        editor.commit();
    }

    /**
     * Returns true whenever at least one account is stored, even if nothing is copied into
     * SdkContext.
     */
    public boolean restoreLastLogin() {
        SharedPreferences sp = getPreferences();
        int count = sp.getInt("count", 0);
        if(count > 0) {     // 存在有效账号数据
            SdkContext sdkContext = SdkContext.getInstance();
            String username = sdkContext.getUsername();
            String password = sdkContext.getPassword();
            if(username.length() == 0 && password.length() == 0) {   // 用户没有回填账号密码
                int lastLoginIndex = sp.getInt("last_login_index", -1);
                // -1 means there is no last login, for example after removeAccount deleted that
                // entry.
                if(lastLoginIndex >= 0) {
                    Account account = loadAccount(lastLoginIndex);
                    sdkContext.setUsername(account.getAccount());
                    sdkContext.setPassword(account.getPassword());
                }
            }
            return true;
        }
        return false;
    }

    public int getAccountCount() {
        SharedPreferences sp = getPreferences();
        int count = sp.getInt("count", 0);
        return count;
    }
}
