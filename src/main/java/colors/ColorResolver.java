package colors;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Colours from resources, with the theme of the context. */
public final class ColorResolver {

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
