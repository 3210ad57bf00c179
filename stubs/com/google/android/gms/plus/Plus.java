// Stand-in for Google Play services' com.google.android.gms.plus.Plus (not served): the
// account is the device's first Google account; there is no Google+ profile (getCurrentPerson gives
// null, as for an account without one).
package com.google.android.gms.plus;

import android.accounts.AccountManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final Api<Void> API = new Api<>("Plus.API");

    public interface People {
        Person getCurrentPerson(GoogleApiClient client);
    }

    public interface Account {
        String getAccountName(GoogleApiClient client);
    }

    public static final People PeopleApi = new People() {
        @Override
        public Person getCurrentPerson(GoogleApiClient client) {
            return null;
        }
    };

    public static final Account AccountApi = new Account() {
        @Override
        public String getAccountName(GoogleApiClient client) {
            android.accounts.Account[] accounts = AccountManager.get(client.getContext()).getAccountsByType("com.google");
            return accounts.length == 0 ? null : accounts[0].name;
        }
    };

    private Plus() {
    }
}
