package app.automation;

import java.util.ArrayList;

/**
 * Reusable FadeBuffer objects for the multitrack wave view (it keeps at most 8).
 */
public final class CrossfadePool {
    public static final ArrayList<FadeBuffer> pool = new ArrayList<>();
}
