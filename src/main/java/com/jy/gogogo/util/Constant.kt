/*
 * Centralises the event names and preference keys shared across the app, plus a payment link
 * template.
 */
package com.jy.gogogo.util

object Constant {
    const val EVENT_PHONE = "event_phone"
    const val EVENT_LOCATION_CHANGED = "event_location_changed"
    const val EVENT_USER_CHANGE = "event_user_change"
    const val EVENT_GET_BALANCE = "event_get_balance"

    const val KEY_PHONE = "key_phone"
    const val KEY_LOGIN = "key_login"
    const val KEY_ENGINE = "key_engine"
    const val KEY_CJH = "key_cjh"
    const val KEY_CARNO = "key_carno"
    const val KEY_TYPE = "key_type"

    /**
     * Has three %s slots filled in order with platformCode, gasId and gunNo; it is a var, so the
     * template can be replaced at runtime.
     */
    var URL_PAY =
        "https://open.czb365.com/redirection/todo/?platformType=YOUR_PLATFORM_TYPE&platformCode=%s&gasId=%s&gunNo=%s"
    const val KEY_GAS_ID = "key_gas_id"
}
