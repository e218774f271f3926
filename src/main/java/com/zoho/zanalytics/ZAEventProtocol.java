package com.zoho.zanalytics;

/**
 * An event of ZAEvents' lists: getValue is the event's id.
 */
public interface ZAEventProtocol {
    long getValue();
}
