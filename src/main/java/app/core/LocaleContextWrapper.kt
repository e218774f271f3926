/*
 * Wraps a context so that, when ZennonixModule.localeSetting is set, the process default locale
 * list and the returned context's configuration both use that locale; otherwise the given context
 * is wrapped unchanged.
 */
package app.core

import android.content.Context
import android.content.ContextWrapper
import android.os.LocaleList

class LocaleContextWrapper(base: Context) :
    ContextWrapper(base) {
    companion object {
        fun wrap(context: Context): ContextWrapper {
            var context = context
            val localeSetting = ZennonixModule.localeSetting
            // Apply the saved locale, if any, to a configuration context
            if (localeSetting != null) {
                val conf = context.resources.configuration
                val list = LocaleList(localeSetting)
                // This sets the default for the whole process, not only for the returned context.
                LocaleList.setDefault(list)
                conf.setLocales(list)
                // The returned context is a new one that carries the updated configuration.
                context = context.createConfigurationContext(conf)
            }
            return LocaleContextWrapper(context)
        }
    }

}
