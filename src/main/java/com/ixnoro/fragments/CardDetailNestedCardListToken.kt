/*
 * Gson type token that captures the nested type List<List<CardInfo>> for deserialization.
 */
package com.ixnoro.fragments

import com.google.gson.reflect.TypeToken
import com.ixnoro.api.model.act.CardInfo

internal class CardDetailNestedCardListToken : TypeToken<List<List<CardInfo>>>()
