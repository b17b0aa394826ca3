/*
 * Gson type token that captures the generic type List<CardInfo> for deserialization.
 */
package com.ixnoro.fragments

import com.google.gson.reflect.TypeToken
import com.ixnoro.api.model.act.CardInfo

internal class CardDetailCardListToken : TypeToken<List<CardInfo>>()
