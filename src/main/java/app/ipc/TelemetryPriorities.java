/*
 * Registry holding the single client telemetry feature and an array listing it.
 */
package app.ipc;

import app.verify.ApiFeature;

public abstract class TelemetryPriorities {
    public static final ApiFeature clientTelemetry = new ApiFeature("CLIENT_TELEMETRY", -1, 1L, false);
    public static final ApiFeature[] values = {clientTelemetry};
}
