/*
 * Holds the Bundle key the selected-filters sheet stores its list under.
 */
@file:JvmName("SelectedSearchBottomsheetKt")

package com.zoho.mail.streams.search

/**
 * newInstance writes the filter list under this key, and loadBundleArgs reads it back.
 */
const val SEARCH_FILTER_ARG = "arg_param_filter"
