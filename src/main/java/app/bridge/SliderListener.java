/*
 * Marker interface for slider listeners, adding no members to BaseListener.
 */
package app.bridge;

import listeners.BaseListener;

public interface SliderListener extends BaseListener {
}
