/*
 * Unchecked exception that StartupInitializer throws to wrap discovery and initializer failures;
 * the Parcel constructor appends the parcel's current position and data size to the message.
 */
package startup;

import android.os.Parcel;

public final class StartupException extends RuntimeException {
    public StartupException() {
    }

    public StartupException(String message) {
        super(message);
    }

    public StartupException(String message, Throwable cause) {
        super(message, cause);
    }

    public StartupException(Throwable cause) {
        super(cause);
    }

    public StartupException(String message, Parcel p) {
        super(message + " Parcel: pos=" + p.dataPosition() + " size=" + p.dataSize());
    }

}
