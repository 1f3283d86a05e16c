/*
 * Binds the four views of a progress row holder: title, icon, progress text and bar, each found by
 * its own id and required. unbind nulls the holder's fields, so a recycled holder keeps no
 * references to an old row. A second unbind throws, since target is nulled on the first.
 */
package io.zaltalia.rdr2map.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.zaltalia.temtemmap.R;

public class CategoryProgressAdapter$CategoryViewHolder_ViewBinding implements Unbinder {

  private CategoryProgressAdapter.CategoryViewHolder target;

  @UiThread
  public CategoryProgressAdapter$CategoryViewHolder_ViewBinding(CategoryProgressAdapter.CategoryViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.item_progress_category_title, "field 'title'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.item_progress_category_icon, "field 'icon'", ImageView.class);
    // progress is the text next to the bar, and progressBar the bar itself, from two different
    // ids.
    target.progress = Utils.findRequiredViewAsType(source, R.id.item_progress_category_progress, "field 'progress'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.item_progress_category_progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryProgressAdapter.CategoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a call made while unbinding fails instead of running twice.
    this.target = null;

    target.title = null;
    target.icon = null;
    target.progress = null;
    target.progressBar = null;
  }
}
