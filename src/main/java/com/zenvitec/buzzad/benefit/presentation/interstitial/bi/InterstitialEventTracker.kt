/*
 * Sends interstitial analytics events for one unit id through BenefitBI and turns each enum into
 * its lowercase string key. Each call copies the caller's attributes and adds a class id and
 * version found by the event's type and name pair in eventClassDictionary. Of the six possible
 * pairs, only INTERSTITIAL_SHOW and INTERSTITIAL_CLICK paired with FEED_ENTRY have entries.
 */
package com.zenvitec.buzzad.benefit.presentation.interstitial.bi

import androidx.annotation.VisibleForTesting

import com.zenvitec.buzzad.benefit.BenefitBI

class InterstitialEventTracker(private val unitId: String) {

    /**
     * Same as the three-argument overload with no caller attributes, so only dictionary data can
     * be attached.
     */
    fun trackEvent(eventType: EventType, eventName: EventName) {
        trackEvent(eventType, eventName, null)
    }

    fun trackEvent(
        eventType: EventType,
        eventName: EventName,
        attributes: Map<String, Any>?,
    ) {
        BenefitBI.trackEvent(
            unitId,
            eventType.toString(),
            eventName.toString(),
            buildTrackingAttributes(eventType, eventName, attributes),
        )
    }

    private fun buildTrackingAttributes(
        eventType: EventType,
        eventName: EventName,
        attributes: Map<String, Any>?,
    ): Map<String, Any>? {
        // Copying into a fresh map leaves the caller's map untouched, and dictionary values
        // written after putAll replace any caller keys with the same name.
        val result = mutableMapOf<String, Any>()
        attributes?.let { result.putAll(it) }

        // EventClass is a data class, so a newly built key matches a dictionary key by value.
        val classInfo = eventClassDictionary[EventClass(eventType, eventName)]
        classInfo?.let {
            result[EventAttributeKey.EVENT_CLASS_ID.toString()] = it.uuid
            result[EventAttributeKey.EVENT_CLASS_VERSION.toString()] = it.version
        }

        // For example, PAGE_VIEW with INTERSTITIAL and null attributes gives an empty map and
        // sends null, while INTERSTITIAL_SHOW with FEED_ENTRY gives two entries: the class id and
        // version 1.
        return if (result.isNotEmpty()) result else null
    }

    enum class EventType(private val key: String) {
        PAGE_VIEW("page_view"),
        INTERSTITIAL_SHOW("interstitial_show"),
        INTERSTITIAL_CLICK("interstitial_click");

        /**
         * trackEvent sends this key string, not the constant's name.
         */
        override fun toString(): String {
            return key
        }
    }

    enum class EventName(private val key: String) {
        INTERSTITIAL("interstitial"),
        FEED_ENTRY("feed_entry");

        override fun toString(): String {
            return key
        }
    }

    enum class EventAttributeKey(private val key: String) {
        EVENT_CLASS_ID("event_class_id"),
        EVENT_CLASS_VERSION("event_class_version");

        override fun toString(): String {
            return key
        }
    }

    data class EventClass(
        val eventType: EventType,
        val eventName: EventName,
    )

    data class EventClassInfo(
        val uuid: String,
        val version: Int,
    )

    /**
     * Each tracker instance builds its own copy of this map.
     */
    @VisibleForTesting
    val eventClassDictionary: Map<EventClass, EventClassInfo> = mapOf(
        EventClass(
            eventType = EventType.INTERSTITIAL_SHOW,
            eventName = EventName.FEED_ENTRY,
        ) to EventClassInfo(
            uuid = "20c495dc-e9bb-428c-888c-80a836f94797",
            version = 1,
        ),
        EventClass(
            eventType = EventType.INTERSTITIAL_CLICK,
            eventName = EventName.FEED_ENTRY,
        ) to EventClassInfo(
            uuid = "46230a10-a768-4cec-a944-f41a093b38de",
            version = 1,
        ),
    )
}
