package com.ixnoro.module

import android.content.Intent
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 解析支付宝签名并唤起支付
 */
fun OrderConfirmActivity.startAlipayPageSign(signString: String, coroutineScope: CoroutineScope) {
    // Parsing and launching run on the IO dispatcher; a failure is reported to the user on the
    // main thread.
    coroutineScope.launch(Dispatchers.IO) {
        try {
            val intent = Intent.parseUri(signString, Intent.URI_INTENT_SCHEME)
            // The flag is set before the external page opens, so it is already true when this activity
            // resumes.
            isAlipayPageSign = true
            startActivity(intent)
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                Toast.makeText(this@startAlipayPageSign, "无法唤起支付宝支付", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
