/*
 * Turns the intent that an offline push opened into the OfflineMessageBean it carries, or null.
 * The "ext" string extra is parsed as JSON, its "entity" object is mapped by Gson, and a bean
 * without a sender is rejected, so callers need only one null check.
 */
package com.ixnoro.thirdpush;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnoro.module.im.uikit.modules.chat.base.OfflineMessageBean;

/**
 * Reads the chat an offline push was about: the push's "ext" extra holds a JSON object whose
 * "entity" is an OfflineMessageBean.
 */
public class OfflineMessageDispatcher {

    /**
     * Returns null when the intent carries no (valid) push data.
     */
    public static OfflineMessageBean parseOfflineMessage(Intent intent) {
        Bundle bundle = intent == null ? null : intent.getExtras();
        if (bundle == null) {
            return null;
        }
        String ext = bundle.getString("ext");
        if (TextUtils.isEmpty(ext)) {
            return null;
        }
        try {
            // Malformed JSON or a root that is not an object throws here, and the RuntimeException
            // catch below turns that into null.
            JsonObject root = JsonParser.parseString(ext).getAsJsonObject();
            JsonElement entity = root.get("entity");
            if (entity == null || !entity.isJsonObject()) {
                return null;
            }
            // A new Gson per call; fields missing from the entity stay at their defaults and
            // unknown ones are skipped.
            OfflineMessageBean bean = new Gson().fromJson(entity, OfflineMessageBean.class);
            if (bean == null || TextUtils.isEmpty(bean.sender)) {
                return null;
            }
            return bean;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
