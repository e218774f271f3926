/*
 * Lazily finds the widget's check box by id in its inflated view.
 */
package com.zoho.zennonix.ui

import android.widget.CheckBox

internal class WidgetCheckBoxProvider(private val widget: ZennonixWidget) : Function0<CheckBox> {
    override fun invoke(): CheckBox {
        return widget.widgetView.findViewById(R.id.widget_check_box)
    }
}
