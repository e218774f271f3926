package app.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.widget.RemoteViews
import app.files.SSOManager
import com.zoho.mail.streams.R

/**
 * Redraws every home-screen widget of the app: who is signed in (or a sign-in prompt once the
 * account is signed out or closed), and a tap that opens the app from its launcher.
 */
object WidgetUpdater {

    @JvmStatic
    fun update(context: Context) {
        val manager = AppWidgetManager.getInstance(context) ?: return
        val ids = manager.getAppWidgetIds(ComponentName(context, StreamsWidgetProvider::class.java))
        if (ids.isEmpty()) {
            return
        }
        manager.updateAppWidget(ids, buildViews(context))
    }

    private fun buildViews(context: Context): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_streams)
        val user = try {
            SSOManager.currentUser
        } catch (e: Exception) {
            null
        }
        views.setTextViewText(R.id.widget_user, user?.email ?: context.getString(R.string.widget_sign_in))
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        if (launch != null) {
            views.setOnClickPendingIntent(R.id.widget_root,
                PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        }
        return views
    }
}
