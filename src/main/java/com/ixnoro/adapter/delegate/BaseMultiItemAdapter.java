/*
 * Multi-type list adapter that sends each row to the ItemViewDelegate registered for its item
 * type. Registering a delegate stores it by type and also tells the base adapter which layout to
 * inflate for that type. Binding then looks through the stored delegates for the one whose type
 * equals the holder's view type. A row whose type has no delegate makes binding throw.
 */
package com.ixnoro.adapter.delegate;

import androidx.collection.SparseArrayCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class BaseMultiItemAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, K> {


  SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<>();

  public BaseMultiItemAdapter(List<T> data) {
    super(data);
  }

  /**
   * Returns this for chaining. A repeated item type throws inside addDelegate before addItemType
   * runs, so the layout registration is left unchanged.
   */
  public BaseMultiItemAdapter addItemViewDelegate(ItemViewDelegate<T> itemViewDelegate) {
    addDelegate(itemViewDelegate);
    addItemType(itemViewDelegate.getItemType(), itemViewDelegate.getItemViewLayoutId());
    return this;
  }

  private BaseMultiItemAdapter addDelegate(ItemViewDelegate<T> itemViewDelegate) {

    if (delegates.get(itemViewDelegate.getItemType()) != null) {
      throw new IllegalArgumentException(
          "An ItemViewDelegate is already registered for the viewType = "
              + itemViewDelegate.getItemType()
              + ". Already registered ItemViewDelegate is "
              + delegates.get(itemViewDelegate.getItemType()));
    }
    delegates.put(itemViewDelegate.getItemType(), itemViewDelegate);
    return this;
  }

  @Override
  protected void convert(K baseViewHolder, T item) {
    int size = delegates.size();
    // A linear scan in ascending type order. For example, with types 1, 2 and 4 registered, a
    // holder of type 4 is bound by the third delegate.
    for (int i = 0; i < size; i++) {
      ItemViewDelegate<T> delegate = delegates.valueAt(i);
      if (delegate.getItemType() == baseViewHolder.getItemViewType()) {
        delegate.convert(baseViewHolder, item);
        return;
      }
    }
    throw new IllegalArgumentException(
        "No ItemViewDelegateManager added that matches position=" + baseViewHolder
            .getAdapterPosition() + " in data source");
  }
}
