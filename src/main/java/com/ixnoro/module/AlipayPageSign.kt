package com.ixnoro.module

import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * 解析支付宝签名并唤起支付
 */
fun OrderConfirmActivity.startAlipayPageSign(signString: String, coroutineScope: CoroutineScope) {
    // Parsing and launching run on the IO dispatcher; the returned Deferred is not kept, so a
    // parse failure is never observed here.
    coroutineScope.async(Dispatchers.IO) {
        val intent = Intent.parseUri(signString, Intent.URI_INTENT_SCHEME)
        // The flag is set before the external page opens, so it is already true when this activity
        // resumes.
        isAlipayPageSign = true
        startActivity(intent)
    }
}
