package com.ixnoro.ext

import android.text.Html
import android.text.Spanned

/**
 * 把带 HTML 标签的文字转成可显示的样式文本
 */
fun String.toHtml(): Spanned = Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
