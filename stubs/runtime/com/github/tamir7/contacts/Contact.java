// Stand-in for the tamir7 Contacts library (not served): one contact as the web page gets it (Gson).
package com.github.tamir7.contacts;

import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

public class Contact {

    public enum Field {
        DisplayName(ContactsContract.Contacts.DISPLAY_NAME);

        final String column;

        Field(String column) {
            this.column = column;
        }
    }

    final long id;
    final String displayName;
    final List<String> phoneNumbers = new ArrayList<>();

    Contact(long id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }
}
