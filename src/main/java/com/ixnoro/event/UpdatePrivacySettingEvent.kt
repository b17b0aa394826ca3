package com.ixnoro.event

/**
 * Carries no data; its class alone signals a privacy setting update.
 */
class UpdatePrivacySettingEvent : BaseEvent() {
}
