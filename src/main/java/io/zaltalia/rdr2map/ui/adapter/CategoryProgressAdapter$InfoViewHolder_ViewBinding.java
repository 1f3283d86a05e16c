/*
 * Binds a progress info row holder's title and button views and clears them on unbind. A second
 * unbind throws, since target is nulled on the first.
 */
package io.zaltalia.rdr2map.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.zaltalia.temtemmap.R;

public class CategoryProgressAdapter$InfoViewHolder_ViewBinding implements Unbinder {

  private CategoryProgressAdapter.InfoViewHolder target;

  @UiThread
  public CategoryProgressAdapter$InfoViewHolder_ViewBinding(CategoryProgressAdapter.InfoViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.item_progress_info_title, "field 'title'", TextView.class);
    // The button is looked up as a plain View with no type check, so any view type under that id
    // binds.
    target.button = Utils.findRequiredView(source, R.id.item_progress_info_button, "field 'button'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryProgressAdapter.InfoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.button = null;
  }
}
