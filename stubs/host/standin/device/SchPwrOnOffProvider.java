// Stand-in for the Tianqi board's power schedule provider (content://com.android.settings.schpwronoff/schpwronoff
// of its Settings app): rows 1 (power-on) and 2 (power-off), kept in memory. Register it in a test with
// Robolectric.setupContentProvider(SchPwrOnOffProvider.class, SchPwrOnOffProvider.AUTHORITY).
package standin.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;
import java.util.TreeMap;

public class SchPwrOnOffProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.settings.schpwronoff";

    private final Map<Long, ContentValues> rows = new TreeMap<>();

    @Override
    public boolean onCreate() {
        for (long id = 1; id <= 2; id++) {
            ContentValues row = new ContentValues();
            row.put("enabled", 0);
            row.put("hour", 0);
            row.put("minutes", 0);
            row.put("daysofweek", 0);
            row.put("alarmtime", 0L);
            row.put("vibrate", 0);
            row.put("message", "");
            row.put("alert", "");
            rows.put(id, row);
        }
        return true;
    }

    /** A row by id; the only selection the app uses is "enabled=1". */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        ContentValues row = rows.get(ContentUris.parseId(uri));
        if (row == null || ("enabled=1".equals(selection) && row.getAsInteger("enabled") != 1)) {
            return cursor;
        }
        Object[] values = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            values[i] = "_id".equals(projection[i]) ? ContentUris.parseId(uri) : row.get(projection[i]);
        }
        cursor.addRow(values);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        if (row == null) return 0;
        for (String key : values.keySet()) {
            Object v = values.get(key);
            if (v instanceof Boolean) row.put(key, (Boolean) v ? 1 : 0);
            else row.putObject(key, v);
        }
        return 1;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
