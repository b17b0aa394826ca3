/*
 * Renders a chat as a RecyclerView list in which user messages are plain text rows and AI messages
 * are WebView rows that show three pulsing dots while loading. Callers change the shared items
 * list only through submitList, addMessage and updateMessage, each of which notifies the adapter.
 * getItemViewType chooses the row layout from isUser. AI rows load each message as HTML once per
 * message id. When the page finishes, the row measures the page height through JavaScript, resizes
 * the WebView, and routes image clicks and jumpapp links to native screens.
 */
package com.ixnoro.adapter

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixnoro.R
import com.ixnoro.api.model.ChatMessage
import com.ixnoro.module.BigPhotoActivity
import com.ixnoro.module.H5Activity
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.dialog.DialogHelper

import java.io.IOException
import java.net.URLDecoder

import org.json.JSONObject

/**
 * mContent is passed only to AI rows, which use it for the JavaScript bridge, page jumps, the
 * photo viewer and the display density.
 */
class ChatAdapter(private val mContent: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // 数据源
    private val items: MutableList<ChatMessage> = mutableListOf()

    companion object {
        // 视图类型常量
        private const val TYPE_USER = 0
        private const val TYPE_AI = 1
    }

    // 外部数据更新方法
    fun submitList(newItems: List<ChatMessage>) {
        // Replaces the whole list, so every visible row rebinds; an AI row whose WebView already
        // holds the same message id keeps its loaded page.
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun addMessage(message: ChatMessage) {
        items.add(message)
        // The message is appended last, so its index is size - 1 after the add; with 4 items
        // before, row 4 is inserted.
        notifyItemInserted(items.size - 1)
    }

    fun updateMessage(id: String, content: String) {
        // Only the first message with a matching id changes; an unknown id leaves the list and the
        // views untouched.
        val index = items.indexOfFirst { it.id == id }
        if (index != -1) {
            // copy replaces the stored item and clears isLoading, so bind will hide the dots and
            // show the WebView.
            items[index] = items[index].copy(content = content, isLoading = false)
            notifyItemChanged(index)
        }
    }

    // 根据 ViewType 返回正确的视图类型
    override fun getItemViewType(position: Int): Int {
        // User messages map to TYPE_USER (0) and all others to TYPE_AI (1); onCreateViewHolder
        // uses this value to pick the layout.
        return if (items[position].isUser) TYPE_USER else TYPE_AI
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_USER -> {
                val view = inflater.inflate(R.layout.hhc_item_message_user, parent, false)
                UserMessageViewHolder(view)
            }
            TYPE_AI -> {
                val view = inflater.inflate(R.layout.hhc_item_message_ai, parent, false)
                AIMessageViewHolder(view, mContent)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Each holder type is created for exactly one view type, so every row matches one branch.
        when (holder) {
            is UserMessageViewHolder -> holder.bind(item)
            is AIMessageViewHolder -> holder.bind(item)
        }
    }

    override fun getItemCount(): Int = items.size

    // 用户消息 ViewHolder（普通文本）
    inner class UserMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvContent: TextView = itemView.findViewById(R.id.tv_message_content)

        fun bind(message: ChatMessage) {
            tvContent.text = message.content
        }
    }

    // AI 消息 ViewHolder（WebView 记录）
    inner class AIMessageViewHolder(itemView: View, private val mcontext: Context) : RecyclerView.ViewHolder(itemView) {

        private val tvContent: TextView = itemView.findViewById(R.id.tv_message_content)
        private val webView: WebView = itemView.findViewById(R.id.webview_ai_answer)
        private val llLoading: LinearLayout = itemView.findViewById(R.id.ll_loading)
        private val dot1: ImageView = itemView.findViewById(R.id.dot1)
        private val dot2: ImageView = itemView.findViewById(R.id.dot2)
        private val dot3: ImageView = itemView.findViewById(R.id.dot3)

        fun bind(message: ChatMessage) {
            // 保存当前绑定的消息ID
            itemView.setTag(R.id.tag_message_id, message.id)

            // 1. 确保 WebView 尺寸参数有效
            webView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            // 3. 加载样式化的HTML内容
            val richData = "<pre style=\"\n" +
                    "  white-space: pre-wrap;\n" +
                    "  word-wrap: break-word;\n" +
                    "  font-family: system-ui, sans-serif;\n" +
                    "  line-height: 1.6;\n" +
                    "\">${message.content}</pre>"
            // The WebView tag records which message id it last loaded. The page reloads only when
            // that id differs, so rebinding a holder to the same message keeps its page.
            if (webView.tag != message.id) {
                webView.tag = message.id
                initAIWebView(richData)
            }

            // isLoading decides which of the dots row and the WebView is visible; the two are
            // never shown together.
            llLoading.visibility = if (message.isLoading) View.VISIBLE else View.GONE
            if (message.isLoading) {
                webView.visibility = View.GONE
                startLoadingAnimation()
            } else {
                webView.visibility = View.VISIBLE
                stopLoadingAnimation()
            }
        }

        private fun initAIWebView(richData: String) {
            // The client passed here runs height measuring and image-click injection when each
            // page finishes loading.
            H5Activity.initWebView(webView, TheWebViewClient(), WebChromeClient())
            // The name android must match window.android in the injected image script.
            webView.addJavascriptInterface(JavaScriptInterface(mcontext), "android")
            try {
                // getWebTemplate wraps the pre-formatted message in the page template, which is
                // then loaded with a null base URL as utf-8 HTML.
                val baseHtml = CommonUtils.getWebTemplate(richData)
                webView.loadDataWithBaseURL(null, baseHtml, "text/html", "utf-8", null)
            } catch (e: IOException) {
            }
        }

        inner class TheWebViewClient : WebViewClient() {
            /**
             * 拦截网页跳转
             */
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // 如果加载的地址不为空
                if (!TextUtils.isEmpty(url)) {
                    // A non-empty URL containing jumpapp becomes JSON built from its query
                    // parameters. When jumpTypeAndroid is present, that type and the full JSON
                    // string go to DialogHelper.goToPage.
                    if (url!!.contains("jumpapp")) {
                        val jsonObject = extractParamsToJson(url)
                        if (null != jsonObject && jsonObject.has("jumpTypeAndroid")) {
                            val type = jsonObject.getString("jumpTypeAndroid")
                            val params = jsonObject.toString()
                            DialogHelper.goToPage(mcontext, type, params, 0)

                        }
                        // Returning false lets the WebView go on loading jumpapp URLs. Every other
                        // URL, including an empty one, returns true and is not loaded.
                        return false
                    }
                }
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // Both steps run after every finished page load, so a reload remeasures the row
                // and rewires its images.
                measureAndUpdateHeight()
                injectImageClickListener(view)
            }
        }

        //注入图片点击的 JS 代码
        private fun injectImageClickListener(webView: WebView?) {
            // Assigns an onclick handler to each img present at that moment, and each handler
            // passes its src to getImageUrl.
            webView?.loadUrl("javascript:(function() {" +
                    "    var images = document.getElementsByTagName('img');" +
                    "    for (var i = 0; i < images.length; i++) {" +
                    "        images[i].onclick = function() {" +
                    "            window.android.getImageUrl(this.src);" +
                    "        };" +
                    "    }" +
                    "})()")
        }

        inner class JavaScriptInterface(private val context: Context) {
            @JavascriptInterface
            fun getImageUrl(imageUrl: String) {
                // JavaScript bridge calls arrive off the main thread, so the call is posted to the
                // main looper before it starts an activity.
                Handler(Looper.getMainLooper()).post {
                    Log.d("ImageClick", "图片链接: $imageUrl")
                    // 在这里处理显示图片的逻辑
                    showImageDialog(imageUrl)
                }
            }

            // 显示图片的弹窗
            private fun showImageDialog(imageUrl: String) {
                val list = arrayListOf(imageUrl)
                // The viewer receives a one-item list and opens at index 0.
                BigPhotoActivity.launch(mcontext, list, 0)
            }
        }

        //1. 将 URL 参数转换为 JSONObject
        fun extractParamsToJson(url: String, decode: Boolean = true): JSONObject {
            // Every query parameter that has a value becomes a string field;
            // ...?jumpTypeAndroid=2&id=5 gives {"jumpTypeAndroid":"2","id":"5"}.
            val json = JSONObject()
            try {
                val uri = Uri.parse(url)
                // 获取所有参数名
                for (key in uri.queryParameterNames) {
                    // 获取并解码参数值（可选）
                    var value = uri.getQueryParameter(key)
                    // A parameter without a value is skipped rather than stored as null.
                    if (value == null) continue

                    if (decode) {
                        // getQueryParameter already returns a decoded value, so this is a second
                        // decoding pass: %2520 in the URL ends up as a space.
                        value = URLDecoder.decode(value, "UTF-8")
                    }

                    json.put(key, value)
                }
            } catch (e: Exception) {
                // On failure the method still returns a JSONObject, holding the parameters read so
                // far plus _error.
                json.put("_error", "解析URL失败: ${e.message}")
            }
            return json
        }

        /**
         * 测量ContentHeight 更新WebView的高度
         */
        private fun measureAndUpdateHeight() {
            // The height is read 300 ms after the page finishes loading, from the document's
            // scrollHeight.
            webView.postDelayed({
                val js = """
            (function() {
                return document.documentElement.scrollHeight;
            })()
        """.trimIndent() // 去除公共缩进
                webView.evaluateJavascript(js) { result ->
                    if (result == null) return@evaluateJavascript
                    // evaluateJavascript delivers the result as a JSON string such as 640. A
                    // result that is not a number stops here.
                    val height = result.toFloatOrNull()?.toInt() ?: return@evaluateJavascript
                    val currentMessageId = itemView.getTag(R.id.tag_message_id) as? String
                    val currentPosition = adapterPosition

                    // 再次确认：当前位置的消息是否与绑定时一致
                    val currentMessage = items.getOrNull(currentPosition)
                    // Within the delay the holder may have been rebound to another message.
                    // Comparing the id saved at bind time with the item now at adapterPosition
                    // keeps the height off the wrong row.
                    if (currentMessage?.id != currentMessageId) return@evaluateJavascript

                    // A zero or negative height leaves the WebView at its current size.
                    if (height > 0) {
                        updateWebViewHeight(height)
                    }
                }
            }, 300)
        }

        /**
         * 更新WebView的高度
         */
        private fun updateWebViewHeight(contentHeight: Int) {
            // scrollHeight is in CSS pixels, and multiplying by density gives device pixels; 640
            // at density 2.75 gives 1760.
            val newHeightInPx = (contentHeight * mcontext.resources.displayMetrics.density).toInt()
            val layoutParams = webView.layoutParams ?: LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.height = newHeightInPx
            webView.layoutParams = layoutParams
            webView.requestLayout()

        }

        /**
         * 开始三点加载动画
         */
        private fun startLoadingAnimation() {
            // Three 1000 ms alpha pulses of 0.3 to 1 to 0.3 repeat forever. Their start delays of
            // 0, 200 and 400 ms make the dots light up in turn.
            ValueAnimator.ofFloat(0.3f, 1f, 0.3f).apply {
                duration = 1000
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener { animation -> dot1.alpha = animation.animatedValue as Float }
            }.let { anim1 ->
                ValueAnimator.ofFloat(0.3f, 1f, 0.3f).apply {
                    duration = 1000
                    repeatCount = ValueAnimator.INFINITE
                    startDelay = 200
                    addUpdateListener { animation -> dot2.alpha = animation.animatedValue as Float }
                }.let { anim2 ->
                    ValueAnimator.ofFloat(0.3f, 1f, 0.3f).apply {
                        duration = 1000
                        repeatCount = ValueAnimator.INFINITE
                        startDelay = 400
                        addUpdateListener { animation -> dot3.alpha = animation.animatedValue as Float }
                    }.let { anim3 ->
                        anim1.start()
                        anim2.start()
                        anim3.start()
                        // 保存动画引用，方便后续停止
                        itemView.tag = Triple(anim1, anim2, anim3)
                    }
                }
            }
        }

        /**
         * 停止三点加载动画
         */
        private fun stopLoadingAnimation() {
            (itemView.tag as? Triple<*, *, *>)?.let { (anim1, anim2, anim3) ->
                (anim1 as? ValueAnimator)?.cancel()
                (anim2 as? ValueAnimator)?.cancel()
                (anim3 as? ValueAnimator)?.cancel()
            }
        }


    }


}
