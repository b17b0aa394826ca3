/*
 * Binds the five view fields of a SportSkipGoodArticleHolder to views found by id, and clears them
 * in unbind. It uses the same ids and field names as SportGoodArticleHolder_ViewBinding.
 */
package com.ixnoro.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnoro.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class SportSkipGoodArticleHolder_ViewBinding implements Unbinder {
  private SportSkipGoodArticleHolder target;

  public SportSkipGoodArticleHolder_ViewBinding(SportSkipGoodArticleHolder target, View source) {
    this.target = target;

    // These ids match the other article holder's binding, so the two holders can share layouts
    // that define the same ids.
    target.tvModuleLookMore = Utils.findRequiredViewAsType(source, R.id.tv_sport_good_article_lookMore, "field 'tvModuleLookMore'", TextView.class);
    target.riv = Utils.findRequiredViewAsType(source, R.id.riv_sport_good_article_img, "field 'riv'", RoundedImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_sport_good_article_title, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_sport_good_article_description, "field 'tvDescription'", TextView.class);
    target.tvUseful = Utils.findRequiredViewAsType(source, R.id.tv_sport_good_article_useful, "field 'tvUseful'", TextView.class);
  }

  @Override
  public void unbind() {
    SportSkipGoodArticleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling this.target first means any later unbind throws at the check above.
    this.target = null;

    target.tvModuleLookMore = null;
    target.riv = null;
    target.tvTitle = null;
    target.tvDescription = null;
    target.tvUseful = null;
  }
}
