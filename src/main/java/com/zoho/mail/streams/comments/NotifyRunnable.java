/*
 * Rebinds the highlighted comment row at HighlightRunnable's position once the fade has run.
 */
package com.zoho.mail.streams.comments;

class NotifyRunnable implements Runnable {

    final HighlightRunnable highlight;

    NotifyRunnable(HighlightRunnable highlight) {
        this.highlight = highlight;

    }

    @Override
    public void run() {

        highlight.adapter.notifyItemChanged(highlight.position);
    }
}
