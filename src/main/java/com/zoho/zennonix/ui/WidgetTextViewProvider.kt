/*
 * Lazily finds the widget's text view by id in its inflated view.
 */
package com.zoho.zennonix.ui

import android.widget.TextView

internal class WidgetTextViewProvider(private val widget: ZennonixWidget) :
    Function0<TextView> {
    override fun invoke(): TextView {
        return widget.widgetView.findViewById(R.id.widget_text)
    }
}
