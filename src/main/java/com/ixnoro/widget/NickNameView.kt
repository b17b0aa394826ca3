/*
 * Shows a nickname with optional tags: a VIP icon, an online VIP icon and a top label, all
 * inflated from one layout into this FrameLayout. Text color, size and boldness come from XML
 * attributes and are applied once in init. After that, each setter only changes text, an image or
 * a visibility, driven by the integer role codes or flags passed in.
 */
package com.ixnoro.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixnoro.R
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setVisible

class NickNameView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val tvNickName: TextView
    private val tvIsTop: TextView
    private val ivVipTag: ImageView   // 年卡会员图标
    private val ivOnlineVipTag: ImageView // 私教onlinevip图标
    private var mTextColor = 0
    private var mTextSize = 0f
    private var mIsTextBold = false
    private var isVip = false
    private var isOnlineVip = false

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NickNameView)
        mTextColor = typedArray.getColor(
            R.styleable.NickNameView_vip_text_color, ContextCompat.getColor(context, R.color.black_heavy)
        )
        mTextSize = typedArray.getDimension(
            R.styleable.NickNameView_vip_text_size, context.resources.getDimension(R.dimen.sp_12)
        )
        mIsTextBold = typedArray.getBoolean(R.styleable.NickNameView_vip_is_text_bold, false)

        typedArray.recycle()

        val view = LayoutInflater.from(context).inflate(R.layout.widget_nicknameview, this, true)
        tvNickName = view.findViewById(R.id.tv_nickname)
        tvIsTop = view.findViewById(R.id.tv_is_top)
        ivVipTag = view.findViewById(R.id.iv_vip_tag)
        ivOnlineVipTag = view.findViewById(R.id.iv_onlinevip_tag)

        // getDimension already returns pixels, so the size is applied in PX units to avoid scaling
        // it a second time.
        tvNickName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize)
        tvNickName.setTextColor(mTextColor)
        if (mIsTextBold) {
            tvNickName.typeface = Typeface.defaultFromStyle(Typeface.BOLD);
        }

    }

    fun setIsVip(role: Int?) {
        // Only roles 2 and 9 show the VIP icon; null or any other value hides it. The image is
        // left unchanged, so it shows whatever setIsVipOrYearVip or setShopVipIconRes last set, or
        // the layout default.
        isVip = (role != null && role == 2) || (role != null && role == 9)
        if (isVip) {
            ivVipTag.setVisible()
        } else {
            ivVipTag.setGone()
        }
    }

    fun setIsVipOrYearVip(role: Int?, jointCardVip: Int?) {
        isVip = (role != null && role == 2) || (role != null && role == 9)
        if (isVip) {
            ivVipTag.setVisible()
            // jointCardVip 1 picks the joint-card image; null or any other value picks the normal
            // VIP image.
            if (jointCardVip != null && jointCardVip == 1) {
                ivVipTag.setImageResource(R.drawable.card_joint_vip_tag)  // 联名卡
            } else {
                ivVipTag.setImageResource(R.drawable.card_vip_normal)  // 普通vip logo
            }
        } else {
            ivVipTag.setGone()
        }
    }

    fun setIsTop(role: Int?) {
        // Role 1 shows the top label; null or any other value hides it.
        if (role != null && role == 1) {
            tvIsTop.setVisible()
        } else {
            tvIsTop.setGone()
        }
    }

    fun setShopVipIconRes(resId: Int) {
        // Changes only the image; visibility still follows the last setIsVip or setIsVipOrYearVip
        // call.
        ivVipTag.setImageResource(resId)
    }

    fun setIsOnlineVip(isOnlineVip: Boolean) {
        this.isOnlineVip = isOnlineVip
        // GONE rather than INVISIBLE, so a hidden icon takes no space in the layout.
        ivOnlineVipTag.visibility = if (isOnlineVip) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun setNickName(nickName: String?) {
        tvNickName.text = nickName
    }
}
