/*
 * Binds a link row holder's title and description views, both required, and clears them on unbind.
 * A second unbind throws, since target is nulled on the first.
 */
package io.zaltalia.rdr2map.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.zaltalia.temtemmap.R;

public class CategoryAdapter$LinkItemViewHolder_ViewBinding implements Unbinder {

  private CategoryAdapter.LinkItemViewHolder target;

  @UiThread
  public CategoryAdapter$LinkItemViewHolder_ViewBinding(CategoryAdapter.LinkItemViewHolder target, View source) {
    this.target = target;

    // Missing ids fail at bind time with the field name, not later when the holder fills the row.
    target.description = Utils.findRequiredViewAsType(source, R.id.list_item_description, "field 'description'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.list_item_title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryAdapter.LinkItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.description = null;
    target.title = null;
  }
}
