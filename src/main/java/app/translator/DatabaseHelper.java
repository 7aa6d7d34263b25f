/*
 * Creates the SQLite file "user_data" at schema version 1 with two tables of the same shape,
 * history and favorite. Each row holds a pair of texts and their language codes. onCreate runs
 * only when the file does not yet exist, and onUpgrade is empty, so raising the version number
 * changes no tables.
 */
package app.translator;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

@SuppressWarnings("WeakerAccess")
public class DatabaseHelper extends SQLiteOpenHelper {

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE history (");
        // AUTOINCREMENT gives each new row an id higher than any used before, so ids follow
        // insertion order.
        sb.append("id integer primary key autoincrement   NOT NULL, ");
        sb.append("text1        TEXT    NOT NULL, ");
        sb.append("text2       TEXT    NOT NULL, ");
        sb.append("lang1       TEXT    NOT NULL, ");
        sb.append("lang2       TEXT    NOT NULL, ");
        // ON CONFLICT REPLACE means inserting a text1/text2 pair already present deletes the old
        // row and adds a new one with a fresh, higher id, so a repeat moves to the newest end of
        // the id order.
        sb.append("UNIQUE(text1, text2) ON CONFLICT REPLACE");
        sb.append(");");
        db.execSQL(sb.toString());

        sb = new StringBuilder();
        sb.append("CREATE TABLE favorite (");
        sb.append("id integer primary key autoincrement   NOT NULL, ");
        sb.append("text1        TEXT    NOT NULL, ");
        sb.append("text2       TEXT    NOT NULL, ");
        sb.append("lang1       TEXT    NOT NULL, ");
        sb.append("lang2       TEXT    NOT NULL, ");
        sb.append("UNIQUE(text1, text2) ON CONFLICT REPLACE");
        sb.append(");");
        db.execSQL(sb.toString());

        //noinspection StringBufferReplaceableByString
        sb = new StringBuilder();
        sb.append("CREATE INDEX IX_002 ON history (id);");
        sb.append("CREATE INDEX IX_003 ON favorite (id);");
        sb.append("CREATE INDEX IX_004 ON history (text1);");
        sb.append("CREATE INDEX IX_005 ON history (text2);");
        sb.append("CREATE INDEX IX_006 ON favorite (text1);");
        sb.append("CREATE INDEX IX_007 ON favorite (text2);");
        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public DatabaseHelper(Context context) {
        // A null cursor factory means the default cursors are used.
        super(context, "user_data", null, 1);
    }
}
