package com.zoho.mail.streams.search

/**
 * Argument keys for the filter bottom sheet
 */
const val ARG_PARAM1 = "arg_param1"
const val ARG_PARAM2 = "arg_param2"
const val ARG_PARAM3 = "arg_param3"
