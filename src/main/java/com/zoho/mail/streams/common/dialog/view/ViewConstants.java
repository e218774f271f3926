/*
 * Declares a final class with no members, so it holds no constants.
 */
package com.zoho.mail.streams.common.dialog.view;

public final class ViewConstants {
}
