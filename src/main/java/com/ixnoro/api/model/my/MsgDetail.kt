/*
 * Models one system notice whose extraInfo is read by a custom Gson adapter. The adapter pulls a
 * few ids out of the incoming object and also keeps that whole object. Writing the notice back to
 * JSON returns the kept object, so keys the class does not name are carried through unchanged.
 * Readers can therefore use the typed ids for the list and the raw json for any target-specific
 * field.
 */
package com.ixnoro.api.model.my

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.annotations.JsonAdapter
import java.lang.reflect.Type

/**
 * A system notice. msg_type picks the target screen, extraInfo carries its ids; read_status 0 is
 * unread.
 */
data class MsgDetail(
    val id: Int,
    val notice_id: Int,
    val notice_context: String,
    val create_time: String,
    val read_status: Int,
    val msg_type: String?,
    val extraInfo: ExtraInfo
) {
    /**
     * The ids the notification list reads, and the whole object as it came (json): converted back
     * to JSON it gives every field, which the message centre reads for its targets (e.g. a student
     * case's photos and text).
     */
    @JsonAdapter(ExtraInfo.Adapter::class)
    data class ExtraInfo(
        val id: Int,
        val minceType: String?,
        val linkUrl: String?,
        val shopId: String?,
        val teacherId: String?,
        val recordId: String?,
        val planId: String?,
        val json: JsonObject = JsonObject()
    ) {
        class Adapter : JsonDeserializer<ExtraInfo>, JsonSerializer<ExtraInfo> {
            override fun deserialize(element: JsonElement, type: Type, context: JsonDeserializationContext): ExtraInfo {
                // A value that is not an object, such as a string or an array, is read as an empty
                // object, so every text field comes out null, id comes out 0 and nothing throws.
                val o = if (element.isJsonObject) element.asJsonObject else JsonObject()
                // Gives null for a missing key and for a nested object, array or JSON null, none
                // of which is a primitive; a number is read as its text, so shopId 12 becomes
                // "12".
                fun text(key: String): String? = o.get(key)?.takeIf { it.isJsonPrimitive }?.asString
                // id goes through Double so that 5, "5" and 5.0 all give 5, while a missing or
                // non-numeric id gives 0; the untouched object o is stored as json.
                return ExtraInfo(text("id")?.toDoubleOrNull()?.toInt() ?: 0, text("minceType"), text("linkUrl"),
                    text("shopId"), text("teacherId"), text("recordId"), text("planId"), o)
            }

            /**
             * Writes the kept object, not the typed fields, so a copy() with changed ids still
             * serializes the old values, and an ExtraInfo built in code with the default json
             * comes out as {}.
             */
            override fun serialize(src: ExtraInfo, type: Type, context: JsonSerializationContext): JsonElement = src.json
        }
    }
}
