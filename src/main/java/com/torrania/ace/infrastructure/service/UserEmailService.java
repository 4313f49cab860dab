package com.torrania.ace.infrastructure.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.util.Patterns;

public class UserEmailService {

    /**
     * The first account of the device whose name is an e-mail address, or null when there is none.
     */
    public String getEmail(Activity activity) {
        for (Account account : AccountManager.get(activity).getAccounts()) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                return account.name;
            }
        }
        return null;
    }
}
