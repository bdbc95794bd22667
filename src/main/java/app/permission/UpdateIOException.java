/*
 * An IOException subtype with no added fields or constructors.
 */
package app.permission;

import java.io.IOException;

public final class UpdateIOException extends IOException {
}
