/*
 * Predefined analytics events are grouped into nested enums, and each entry pairs an event name
 * with its enum's group name. Every group and event name starts with ap_, which
 * CustomEventTracker.isReservedName rejects. Because of this, these names cannot be sent through
 * logEvent or logEventFromNames. Callers read the strings with getEvent and getGroup, and
 * DefinedEvent itself holds no state.
 */
package com.zoho.zennonix.analytics

/**
 * Holds the groups of predefined analytics events.
 */
class DefinedEvent {
    /**
     * Application-level analytics events
     */
    enum class AP_APPLICATION(
        private val groupName: String = "ap_application",
        private val eventName: String
    ) {

        /**
         * Entries pass only eventName, so groupName takes the constructor default: for example,
         * AP_SHARE.getGroup() returns ap_application and getEvent() returns ap_share.
         */
        AP_DEEP_LINK_OPEN(eventName = "ap_deep_link_open"),
        AP_DEEP_LINK_UPDATE(eventName = "ap_deep_link_update"),
        AP_DEEP_LINK_FIRST_OPEN(eventName = "ap_deep_link_first_open"),
        AP_IN_APP_PURCHASE(eventName = "ap_in_app_purchase"),
        AP_NOTIFICATION_RECEIVE(eventName = "ap_notification_receive"),
        AP_NOTIFICATION_OPEN(eventName = "ap_notification_open"),
        AP_NOTIFICATION_DISMISS(eventName = "ap_notification_dismiss"),
        AP_NOTIFICATION_FOREGROUND(eventName = "ap_notification_foreground"),
        /**
         * Search and share sit in the application group alongside deep links, purchases,
         * notifications, battery and power mode events.
         */
        AP_SEARCH(eventName = "ap_search"),
        AP_SHARE(eventName = "ap_share"),
        AP_BATTERY_LOW(eventName = "ap_battery_low"),
        AP_BATTERY_FULL(eventName = "ap_battery_full"),
        AP_LOW_POWER_MODE_ON(eventName = "ap_low_power_mode_on"),
        AP_LOW_POWER_MODE_OFF(eventName = "ap_low_power_mode_off");

        /**
         * These are plain accessors for the private constructor values, and the same pair appears
         * in every enum here.
         */
        fun getEvent() = this.eventName
        fun getGroup() = this.groupName
    }

    /**
     * OS-related analytics events
     */
    enum class AP_OS(
        private val groupName: String = "ap_os",
        private val eventName: String
    ) {

        /**
         * Both entries report the group ap_os.
         */
        AP_OS_UPDATE(eventName = "ap_os_update"),
        AP_OS_UNSUPPORTED(eventName = "ap_os_unsupported");

        fun getEvent() = this.eventName
        fun getGroup() = this.groupName
    }

    /**
     * App lifecycle events, from install and first open through foreground, background and
     * termination, all share the group ap_app_life_cycle.
     */
    enum class AP_APP_LIFE_CYCLE(
        private val groupName: String = "ap_app_life_cycle",
        private val eventName: String
    ) {
        AP_APP_INSTALL(eventName = "ap_app_install"),
        AP_APP_UNINSTALL(eventName = "ap_app_uninstall"),
        AP_APP_UPDATE(eventName = "ap_app_update"),
        AP_APP_CRACKED(eventName = "ap_app_cracked"),
        AP_APP_OPEN(eventName = "ap_app_open"),
        AP_APP_CLEAR_DATA(eventName = "ap_app_clear_data"),
        AP_APP_FOREGROUND(eventName = "ap_app_foreground"),
        AP_APP_BACKGROUND(eventName = "ap_app_background"),
        AP_APP_TERMINATE(eventName = "ap_app_terminate"),
        AP_APP_OUT_OF_MEMORY(eventName = "ap_app_out_of_memory"),
        AP_APP_FIRST_OPEN(eventName = "ap_app_first_open"),
        AP_APP_LAUNCHING(eventName = "ap_app_launching"),
        AP_APP_RESIGN_ACTIVE(eventName = "ap_app_resign_active"),
        AP_APP_WILL_CONNECT(eventName = "ap_app_will_connect");

        fun getEvent() = this.eventName
        fun getGroup() = this.groupName
    }

    /**
     * Miscellaneous analytics events
     */
    enum class AP_OTHERS(
        private val groupName: String = "ap_others",
        private val eventName: String
    ) {

        /**
         * Each theme and orientation value has its own entry, so the chosen theme or orientation
         * is carried in the event name itself.
         */
        AP_NETWORK_REACHABILITY_CHANGE(eventName = "ap_network_reachability_change"),
        AP_SWITCH_THEME_LIGHT(eventName = "ap_switch_theme_light"),
        AP_SWITCH_THEME_DARK(eventName = "ap_switch_theme_dark"),
        AP_SWITCH_THEME_CUSTOM(eventName = "ap_switch_theme_custom"),
        AP_SWITCH_ORIENTATION_LANDSCAPE(eventName = "ap_switch_orientation_landscape"),
        AP_SWITCH_ORIENTATION_PORTRAIT(eventName = "ap_switch_orientation_portrait");

        fun getEvent() = this.eventName
        fun getGroup() = this.groupName
    }

    /**
     * User lifecycle-related analytics events
     */
    enum class AP_USER_LIFE_CYCLE(
        private val groupName: String = "ap_user_life_cycle",
        private val eventName: String
    ) {

        /**
         * All three entries report the group ap_user_life_cycle.
         */
        AP_USER_SIGNUP(eventName = "ap_user_signup"),
        AP_USER_LOGIN(eventName = "ap_user_login"),
        AP_USER_LOGOUT(eventName = "ap_user_logout");

        fun getEvent() = this.eventName
        fun getGroup() = this.groupName
    }
}
