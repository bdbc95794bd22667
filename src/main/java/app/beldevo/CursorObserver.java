/*
 * ContentObserver with two modes set by the constructor. Kind 0 forwards each change to a
 * ContentWatcher on the caller's Handler. Kind 1 requeries a CursorListAdapter's cursor and stores
 * the result in its dataValid flag.
 */
package app.beldevo;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import content.ContentWatcher;

import widget.CursorListAdapter;

public final class CursorObserver extends ContentObserver {
    public final int kind;
    public final Object target;

    public CursorObserver(ContentWatcher cursorLoader, Handler handler) {
        super(handler);
        this.kind = 0;
        this.target = cursorLoader;
    }

    /**
     * new Handler() binds to the constructing thread's Looper, so this constructor must run on a
     * thread that has one.
     */
    public CursorObserver(CursorListAdapter loader) {
        super(new Handler());
        this.kind = 1;
        this.target = loader;
    }

    @Override
    public boolean deliverSelfNotifications() {
        // Kind 1 also receives changes it caused itself; kind 0 keeps ContentObserver's default.
        switch (kind) {
            case 1:
                return true;
            default:
                return super.deliverSelfNotifications();
        }
    }

    @Override
    public final void onChange(boolean selfChange) {
        switch (kind) {
            case 0: {
                ((ContentWatcher) target).onContentChanged(selfChange);
                return;
            }
            default: {
                CursorListAdapter loader = (CursorListAdapter) target;
                // Requery only when autoRequery is on and the cursor is open; a null or closed
                // cursor leaves dataValid unchanged.
                if (loader.autoRequery) {
                    Cursor cursor = loader.cursor;
                    if (cursor != null && !cursor.isClosed()) {
                        loader.dataValid = loader.cursor.requery();
                    }
                }
                return;
            }
        }
    }
}
