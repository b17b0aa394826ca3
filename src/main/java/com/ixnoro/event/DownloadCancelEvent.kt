/*
 * Posts a cancel request identified only by its tag string.
 */
package com.ixnoro.event

class DownloadCancelEvent(var tag: String) : BaseEvent()
