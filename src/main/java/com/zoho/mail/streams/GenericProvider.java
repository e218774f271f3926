/*
 * Exposes app files as content URIs, using FileProvider's behaviour unchanged.
 */
package com.zoho.mail.streams;

import androidx.core.content.FileProvider;

public class GenericProvider extends FileProvider {



}
