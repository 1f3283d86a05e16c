/*
 * Binds the title view of a category header row and clears it on unbind.
 * CategoryAdapter$CategoryViewHolder_ViewBinding extends this class to bind the rest of a category
 * row.
 */
package io.zaltalia.rdr2map.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.zaltalia.temtemmap.R;

public class CategoryAdapter$HeaderViewHolder_ViewBinding implements Unbinder {

  private CategoryAdapter.HeaderViewHolder target;

  @UiThread
  public CategoryAdapter$HeaderViewHolder_ViewBinding(CategoryAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.list_item_title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryAdapter.HeaderViewHolder target = this.target;
    // The first unbind nulls target, so any further call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
