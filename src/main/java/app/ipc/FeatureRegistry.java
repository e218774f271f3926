package app.ipc;

/**
 * Each feature declared here must also be listed in the features array.
 */
public final class FeatureRegistry {
    // <editor-fold desc="Features">
    /**
     * Client telemetry feature, version 1.
     */
    public static final b5.c_2 clientTelemetry = new b5.c_2(
            "CLIENT_TELEMETRY",
            1L
    );
    // </editor-fold>

    /**
     * An array of the features declared here.
     */
    public static final b5.c_2[] features = {
            clientTelemetry,
    };
}
