/*
 * Shows a lottery result: isWinner picks the title text and whether the goods name is visible,
 * while the description and goods picture are filled in either case and the confirm button only
 * dismisses the dialog.
 */
package com.ixnoro.widget.dialogfragment

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.ixnoro.R
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setVisible
import com.ixnoro.utils.ImageLoader

class LotteryDialog(var isWinner: Boolean, var goodsPic: String, var goodsName: String, var desc: String) : BaseDialogFragment() {
    override fun getLayoutRes(): Int {
        return R.layout.dialog_lottery
    }

    override fun initView(view: View) {
        super.initView(view)
        // Visibility of the goods name is set in both branches, so it follows isWinner whatever
        // the layout's default is.
        if (isWinner) {
            this@LotteryDialog.view?.findViewById<TextView>(R.id.dialog_tv_title)!!.text = "\u606d\u559c\u62bd\u4e2d"
            this@LotteryDialog.view?.findViewById<TextView>(R.id.dialog_tv_goods_name)!!.text = goodsName
            this@LotteryDialog.view?.findViewById<View>(R.id.dialog_tv_goods_name)!!.setVisible()
        } else {
            this@LotteryDialog.view?.findViewById<TextView>(R.id.dialog_tv_title)!!.text = "\u8c22\u8c22\u53c2\u4e0e"
            this@LotteryDialog.view?.findViewById<View>(R.id.dialog_tv_goods_name)!!.setGone()
        }
        this@LotteryDialog.view?.findViewById<TextView>(R.id.dialog_tv_desc)!!.text = desc
        // The goods picture is loaded for winners and non-winners alike.
        ImageLoader.load(this@LotteryDialog.view?.findViewById(R.id.dialog_iv_pic),goodsPic)
        this@LotteryDialog.view?.findViewById<Button>(R.id.dialog_sure_btn)!!.setOnClickListener { dismiss() }
    }
}
