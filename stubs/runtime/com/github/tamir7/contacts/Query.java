// Stand-in for the tamir7 Contacts library (not served): a query on ContactsContract, each contact
// with its phone numbers.
package com.github.tamir7.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins each whereContains filter as a LIKE with AND, reads id and display name sorted by name,
 * then runs one phone query per contact; a null cursor gives an empty list or no numbers.
 */
public class Query {
    private final Context context;
    private final List<String> where = new ArrayList<>();
    private final List<String> args = new ArrayList<>();

    Query(Context context) {
        this.context = context;
    }

    public Query whereContains(Contact.Field field, Object value) {
        where.add(field.column + " LIKE ?");
        args.add("%" + value + "%");
        return this;
    }

    public List<Contact> find() {
        List<Contact> contacts = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor c = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                where.isEmpty() ? null : TextUtils.join(" AND ", where),
                args.toArray(new String[0]), ContactsContract.Contacts.DISPLAY_NAME);
        if (c == null) {
            return contacts;
        }
        try {
            while (c.moveToNext()) {
                contacts.add(new Contact(c.getLong(0), c.getString(1)));
            }
        } finally {
            c.close();
        }
        for (Contact contact : contacts) {
            Cursor p = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{String.valueOf(contact.id)}, null);
            if (p == null) {
                continue;
            }
            try {
                while (p.moveToNext()) {
                    contact.phoneNumbers.add(p.getString(0));
                }
            } finally {
                p.close();
            }
        }
        return contacts;
    }
}
