/*
 * Declares an empty, non-extendable class with no members.
 */
package com.zoho.mail.streams.common.dialog.view;

public final class DialogViewUtils {
}
