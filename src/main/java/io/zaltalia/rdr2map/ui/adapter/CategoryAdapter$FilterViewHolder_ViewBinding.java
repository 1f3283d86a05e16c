/*
 * Binds a filter row holder's three buttons and its toggle group, and clears them on unbind. The
 * buttons come from fixed ids, so the holder always gets them in the order 1, 2, 3. A second
 * unbind throws, since target is nulled on the first.
 */
package io.zaltalia.rdr2map.ui.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;

import io.zaltalia.rdr2map.ui.view.ToggleButtonGroup;

import io.zaltalia.temtemmap.R;

public class CategoryAdapter$FilterViewHolder_ViewBinding implements Unbinder {

  private CategoryAdapter.FilterViewHolder target;

  @UiThread
  public CategoryAdapter$FilterViewHolder_ViewBinding(CategoryAdapter.FilterViewHolder target, View source) {
    this.target = target;

    // Each button is required and so never null here, which leaves the array with all three
    // entries at indices 0 to 2 for the holder to use.
    target.buttons = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.list_item_filter_button_1, "field 'buttons'", MaterialButton.class), Utils.findRequiredViewAsType(source, R.id.list_item_filter_button_2, "field 'buttons'", MaterialButton.class), Utils.findRequiredViewAsType(source, R.id.list_item_filter_button_3, "field 'buttons'", MaterialButton.class));
    target.toggleGroup = Utils.findRequiredViewAsType(source, R.id.list_item_filter_toggle_group, "field 'toggleGroup'", ToggleButtonGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryAdapter.FilterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttons = null;
    // Only the holder's fields are nulled; the views themselves stay in the layout.
    target.toggleGroup = null;
  }
}
