// Stand-in for Amazon Mobile Analytics, an outside service: recording an event logs its name and attributes.
package com.amazonaws.analytics

import android.util.Log

class MobileAnalyticsManager {
    val eventClient = EventClient()
}

class EventClient {
    fun createEvent(name: String) = AnalyticsEvent(name)

    /**
     * Only logs the name and attributes under the Analytics tag, whereas the real client stores
     * the event for delivery to the service.
     */
    fun recordEvent(event: AnalyticsEvent) = Log.i("Analytics", "${event.name} ${event.attributes}")
}

class AnalyticsEvent(val name: String) {
    val attributes = mutableMapOf<String, String?>()

    fun withAttribute(key: String, value: String?) = apply { attributes[key] = value }
}
