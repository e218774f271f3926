/*
 * Sets up the module system at startup. ZennonixCore is initialized first. Each module type is
 * then mapped to a class name, and that class's singleton is loaded reflectively, has its
 * listeners registered and is added to the accessor's module list. Finally every module in the
 * list is started.
 */
package zennonix

import android.app.Activity
import android.app.Application
import app.core.ZennonixModule
import app.di.ZennonixCore

object ZennonixInitializer {

    /** Loads every available module and starts it. */
    fun init(application: Application) {
        initModules(application, null)
    }

    private fun initModules(application: Application, activity: Activity?) {
        ZennonixCore.initialize(application)
        // Types without a branch fall to else, and return@forEach skips only that iteration, like
        // continue.
        ZennonixModule.ModuleType.values().forEach { moduleType ->
            val moduleClassPath = when (moduleType) {
                ZennonixModule.ModuleType.CRASH_TRACKER -> "com.zoho.zennonix.crash.ZennonixCrashTracker"
                ZennonixModule.ModuleType.ANALYTICS -> "com.zoho.zennonix.analytics.AnalyticsModuleImpl"
                ZennonixModule.ModuleType.IN_APP_UPDATE -> "com.zoho.zennonix.appupdates.AppUpdateModuleImpl"
                ZennonixModule.ModuleType.REMOTE_CONFIG -> "com.zoho.zennonix.remoteconfig.RemoteConfigModuleImpl"
                ZennonixModule.ModuleType.IN_APP_RATING -> "com.zoho.zennonix.rateus.ZennonixInAppRatings"
                ZennonixModule.ModuleType.IN_APP_FEEDBACK -> "com.zoho.zennonix.feedback.ZennonixFeedback"
                ZennonixModule.ModuleType.CROSS_PROMOTION -> "com.zoho.zennonix.crosspromotion.ZennonixCrossPromotion"
                ZennonixModule.ModuleType.LOGGER -> "com.zoho.zennonix.logger.ZennonixLogger"
                else -> return@forEach
            }
            loadModule(moduleClassPath, true)
        }
        // Starts every module in the accessor's list, including any added before this call, not
        // only those loaded here.
        ZennonixModule.accessor.getModules().forEach {
            it.start(activity)
        }
    }

    // Modules are looked up by class name; missing ones are skipped.
    private fun loadModule(className: String, isCompileOnly: Boolean) {
        try {
            // Kotlin object declarations expose their singleton as the static INSTANCE field, so
            // it is read with a null receiver.
            val instance = Class.forName(className).getDeclaredField("INSTANCE").get(null)
            // A class that is not a ZennonixModule throws ClassCastException here, which the catch
            // below also handles.
            val module = instance as ZennonixModule
            // Each of the three listeners is optional; only non-null ones are registered.
            module.lifecycleListener?.let { listener ->
                ZennonixModule.accessor.addLifecycleListener(listener)
            }
            module.stateListener?.let { listener ->
                ZennonixModule.accessor.addStateListener(listener)
            }
            module.fragmentListener?.let { listener ->
                ZennonixModule.accessor.addFragmentListener(listener)
            }
            // Reached only after every listener is registered. An exception earlier leaves the
            // module out of the list, but listeners already registered stay.
            ZennonixModule.accessor.getModules().add(module)
        } catch (e: Exception) {
            // A missing class, a missing INSTANCE field or a failed cast all end here, and the
            // loop continues with the next module type.
            e.printStackTrace()
        }
    }

}
