package com.ixnoro.api.model.act

/**
 * Products of a shop as queryPoductList answers them: basic, physical and joint cards, and the
 * shop's private classes grouped by kind.
 */
class CardResp(
    var baseCardList: List<CardInfo>?,
    var physicalList: List<CardInfo>?,
    var jointcardList: List<CardInfo>?,
    var shopClassMap: CardShopClassResp?
)
