/*
 * Binds the partner row, item type 6. It shows a fixed title, a horizontal RecyclerView driven by
 * the HHCPartnerHomeAdapter passed in, and a text that opens a mini program at the partner-apply
 * path. The list's content comes from that adapter, not from the widget's items, so the caller
 * fills the adapter.
 */
package com.ixnoro.adapter.delegate;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixnoro.Config;
import com.ixnoro.R;
import com.ixnoro.adapter.partner.HHCPartnerHomeAdapter;
import com.ixnoro.utils.WeixinShareManager;

import java.util.List;

public class DelegateWidgetPartner extends BaseMainWidgetDelegate {

  Context mContext;
  /**
   * This one instance is shared across binds. Each convert attaches it to the row's RecyclerView
   * again.
   */
  HHCPartnerHomeAdapter mAdapter;

  public DelegateWidgetPartner(Context mContext, HHCPartnerHomeAdapter adapter) {
    this.mContext = mContext;
    mAdapter = adapter;
  }

  @Override
  public void convert(BaseViewHolder holder, WidgetModel widgetModel) {

    List<ItemWidgetSuper> items = widgetModel.getWidgetItems();

    TextView tv_partnerVAS = holder.getView(R.id.tv_home_partnerVAS);
    TextView tv_partnerTitle = holder.getView(R.id.tv_home_partnerTitle);
    RecyclerView rv_partnerVAS = holder.getView(R.id.rv_home_partnervas);

    tv_partnerTitle.setText("陪练搭子");
    int n;
    if (items == null) {
      n = 0;
    } else {
      n = items.size();
    }

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    // A new horizontal layout manager is created and set on every bind.
    rv_partnerVAS.setLayoutManager(linearLayoutManager);
    rv_partnerVAS.setAdapter(mAdapter);

    tv_partnerVAS.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        WeixinShareManager.getInstance(mContext).jumpToMiniProgram("YOUR_MINI_PROGRAM_ID", Config.MinigramPathPartnerApply);
      }
    });

  }

  @Override
  public int getItemType() {
    return 6;
  }

  @Override
  public int getItemViewLayoutId() {
    return R.layout.hhc_header_home_partner;
  }
}
