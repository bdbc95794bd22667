/*
 * Mutable box for one LaunchBase reference, null until a caller assigns it.
 */
package app.model;

import app.base.LaunchBase;

public final class ModelHolder {
    public LaunchBase model;
}
