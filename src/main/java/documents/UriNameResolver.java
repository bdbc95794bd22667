package documents;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

/** The display name that a content provider gives for a uri, or null if it gives none. */
public final class UriNameResolver {

    public Context context;
    public Uri uri;

    public String resolveName() {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public String getName() {
        return resolveName();
    }

    public String getDisplayName() {
        return resolveName();
    }
}
