// Stand-in for the tamir7 Contacts library (not served): the entry point, holding the context whose
// ContentResolver the queries use.
package com.github.tamir7.contacts;

import android.content.Context;

public final class Contacts {
    private static Context context;

    private Contacts() {
    }

    public static void initialize(Context c) {
        context = c.getApplicationContext();
    }

    public static Query getQuery() {
        return new Query(context);
    }
}
