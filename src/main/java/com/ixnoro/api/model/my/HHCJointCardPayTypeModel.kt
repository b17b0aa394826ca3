package com.ixnoro.api.model.my

/**
 * One way to pay in the joint-card order screen: its name, whether it is chosen, the pay type
 * sent to the server ("alipay"/"wxpay"), its icon, and whether it is WeChat.
 */
class HHCJointCardPayTypeModel(
    var payTypeName: String?,
    var isSelect: Boolean,
    var payV2: String?,
    var image: Int,
    var isWX: Boolean
)
