package app.ipc;

import com.google.android.gms.common.Feature;

/**
 * Each feature declared here must also be listed in the features array.
 */
public final class FeatureRegistry {
    // <editor-fold desc="Features">
    /**
     * Client telemetry feature, version 1.
     */
    public static final Feature clientTelemetry = new Feature(
            "CLIENT_TELEMETRY",
            1L
    );
    // </editor-fold>

    /**
     * An array of the features declared here.
     */
    public static final Feature[] features = {
            clientTelemetry,
    };
}
