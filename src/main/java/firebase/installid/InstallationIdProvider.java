package firebase.installid;

import u5.Task;

/**
 * Provides the installation ID and its token.
 */
public interface InstallationIdProvider {
    /**
     * @return A {@link Task} resolving with the Installation ID.
     */
    Task<String> getId();

    /**
     * @return A {@link Task} resolving with the Token.
     */
    Task<com.google.firebase.installations.g_2> getToken(boolean forceRefresh);
}
