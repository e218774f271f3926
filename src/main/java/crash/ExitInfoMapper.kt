package crash

import android.app.ApplicationExitInfo
import android.os.Build
import androidx.annotation.RequiresApi
import org.json.JSONObject

/** Turns a process exit the system recorded as an ANR into the ANR report the app sends. */
object ExitInfoMapper {
    @RequiresApi(Build.VERSION_CODES.R)
    fun buildAnrJson(exitInfo: ApplicationExitInfo, timeStamp: Long, description: String?): JSONObject {
        // The system keeps the main thread's stack of the ANR as the exit's trace.
        val trace = try {
            exitInfo.traceInputStream?.bufferedReader()?.use { it.readText() }
        } catch (e: java.io.IOException) {
            null
        }
        return JSONObject()
            .put("errortype", "anr")
            .put("message", trace ?: description ?: "")
            .put("description", description ?: "")
            .put("happenedat", timeStamp)
            .put("importance", exitInfo.importance)
            .put("pss", exitInfo.pss)
            .put("rss", exitInfo.rss)
    }
}
