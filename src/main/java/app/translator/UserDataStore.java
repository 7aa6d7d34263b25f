/*
 * Opens the writable user database through DatabaseHelper once and shares it through a single
 * static instance.
 */
package app.translator;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

@SuppressWarnings("WeakerAccess")
public class UserDataStore {

    public static UserDataStore instance;

    public SQLiteDatabase db;

    public UserDataStore(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        // On first run this triggers DatabaseHelper.onCreate to build the tables.
        this.db = helper.getWritableDatabase();
    }

    public static UserDataStore getInstance(Context context) {
        if (instance == null)
            instance = new UserDataStore(context);
        return instance;
    }
}
