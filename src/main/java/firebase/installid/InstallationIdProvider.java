package firebase.installid;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.InstallationTokenResult;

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
    Task<InstallationTokenResult> getToken(boolean forceRefresh);
}
