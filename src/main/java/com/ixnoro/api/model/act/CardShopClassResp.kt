package com.ixnoro.api.model.act

/** A shop's private classes: trial, monthly and per-session ones; each list may be null. */
class CardShopClassResp(
    var tryClass: List<CardInfo>?,
    var monthClass: List<CardInfo>?,
    var timesClass: List<CardInfo>?
)
