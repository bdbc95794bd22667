package app.event;

/**
 * Event posted on the app's event bus; what 1 means the server ended the session (re-login).
 */
public class EventMessage {
    public final int what;

    public EventMessage(int what) {
        this.what = what;
    }
}
