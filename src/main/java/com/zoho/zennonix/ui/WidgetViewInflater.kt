package com.zoho.zennonix.ui

import android.view.View

internal class WidgetViewInflater(private val widget: ZennonixWidget): Function0<View> {
    override fun invoke(): View {
        // Uses the widget's own context when the widget has no activity. The widget is the
        // root, so the inflated layout attaches to it.
        return View.inflate(
            widget.getActivity() ?: widget.context, R.layout.zennonix_widget, widget
        )
    }
}
