package app.modules

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.ZennonixModule
import app.network.AuthProtocol
import app.network.AuthRequestFactory
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import org.json.JSONObject

/**
 * The modules' remote settings (app update, rate-us, ...): fetched from the analytics server when
 * the app comes to the foreground, published to the modules through configLiveData and configFlow.
 */
internal class ModuleUpdates(private val context: Context, private val authProtocol: AuthProtocol) {
    private val liveData = MutableLiveData<JSONObject?>()
    private val flow = MutableSharedFlow<JSONObject>(replay = 1)

    val configLiveData: LiveData<JSONObject?>
        get() = liveData

    val configFlow: SharedFlow<JSONObject>
        get() = flow

    /** The last settings fetched, empty before the first answer. */
    @Volatile
    private var config = JSONObject()

    /** Fetches every module's settings; a failed call leaves the last ones in place. */
    suspend fun fetchModuleUpdates(): JSONObject? {
        val response = authProtocol.sendWithAuth(-1, -1) { client, token, device, _ ->
            client.sendRequest(AuthRequestFactory.buildRequest("/api/v1/modules", "Bearer $token",
                mapOf("X-App-Key" to device.appKey, "X-Device-Id" to device.deviceId)))
        }
        val data = response.data ?: return null
        config = data
        liveData.postValue(data)
        flow.tryEmit(data)
        return data
    }

    /** The settings of one module, under its key; null when the server sent none. */
    suspend fun fetchConfig(moduleType: ZennonixModule.ModuleType): JSONObject? {
        if (config.length() == 0) fetchModuleUpdates()
        return config.optJSONObject(moduleType.key)
    }
}
