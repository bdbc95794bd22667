package app.project;

import app.event.EventMessage;

/** A screen's listener for the app's event bus while the screen is in front. */
public interface ActivityCallback {
    void onEvent(EventMessage event);
}
