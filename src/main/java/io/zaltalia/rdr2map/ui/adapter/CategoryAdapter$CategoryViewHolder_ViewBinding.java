/*
 * Binds the views of a category row holder. The superclass constructor binds the header's title
 * first, then this one finds the icon and count views in the same row. unbind clears these two
 * fields and then calls the superclass, which clears title.
 */
package io.zaltalia.rdr2map.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import io.zaltalia.temtemmap.R;

public class CategoryAdapter$CategoryViewHolder_ViewBinding extends CategoryAdapter$HeaderViewHolder_ViewBinding {

  private CategoryAdapter.CategoryViewHolder target;

  @UiThread
  public CategoryAdapter$CategoryViewHolder_ViewBinding(CategoryAdapter.CategoryViewHolder target, View source) {
    // A row whose layout lacks any of these ids fails here, with the field name in the message.
    super(target, source);

    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.list_item_icon, "field 'icon'", ImageView.class);
    target.locationCount = Utils.findRequiredViewAsType(source, R.id.list_item_count, "field 'locationCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryAdapter.CategoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw instead of clearing twice.
    this.target = null;

    target.icon = null;
    target.locationCount = null;

    // The superclass clears title and its own target, so one unbind releases all three views.
    super.unbind();
  }
}
