/*
 * Empty final class with no members, fields or behaviour.
 */
package com.zoho.mail.streams.common.dialog.view;

public final class Placeholder {}
