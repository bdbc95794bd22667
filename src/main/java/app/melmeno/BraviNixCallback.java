/*
 * Declares release, reset, refresh, seek-to-time and RoutedCallback-selection callbacks for
 * implementers.
 */
package app.melmeno;

import app.importaudio.RoutedCallback;

public interface BraviNixCallback {
	void release();

	void onReset();

	void refresh();

	void onSeek(long time);

	void onSelected(RoutedCallback routedCallback);
}
