/*
 * Lazily finds the widget's constraint Group by id in its inflated view.
 */
package com.zoho.zennonix.ui

import androidx.constraintlayout.widget.Group

internal class WidgetGroupProvider(private val widget: ZennonixWidget) : Function0<Group> {
    override fun invoke(): Group {
        return widget.widgetView.findViewById(R.id.widget_group)
    }
}
