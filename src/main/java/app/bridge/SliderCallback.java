/*
 * Marker interface for slider callbacks, adding no members to BaseCallback.
 */
package app.bridge;

import listeners.BaseCallback;

public interface SliderCallback extends BaseCallback {
}
