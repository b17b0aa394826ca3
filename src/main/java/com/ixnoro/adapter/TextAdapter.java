/*
 * Shows a list of strings in item_text rows, each in its tv_str view, at one text size shared by
 * all rows.
 */
package com.ixnoro.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixnoro.R;

public class TextAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

  private int textSize = 16;
  public int getTextSize() {
    return textSize;
  }
  public void setTextSize(int textSize) {
    this.textSize = textSize;
    // Rebinding every row is what applies the new size, because convert reads textSize on each
    // bind.
    notifyDataSetChanged();
  }

  public TextAdapter() {
    super(R.layout.item_text);
  }

  @Override
  protected void convert(BaseViewHolder baseViewHolder, String item) {
    baseViewHolder.setText(R.id.tv_str, item);
    TextView tv = baseViewHolder.getViewOrNull(R.id.tv_str);
    // The int is widened to float, which TextView reads as scaled pixels.
    tv.setTextSize(textSize);
  }
}
