/*
 * Binds nine widgets from the navigation view's own subtree into its fields and installs click
 * handlers on the show-all and hide-all controls that call a method on the view. Besides the
 * target, the binding keeps its own references to those two controls so unbind can detach their
 * listeners after the target's fields have been cleared. unbind must run at most once; a second
 * call throws before it reaches those references.
 */
package io.zaltalia.rdr2map.ui.view;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.zaltalia.temtemmap.R;

public final class NavigationView_ViewBinding implements Unbinder {
  private NavigationView target;

  /**
   * Held apart from target.showAllButton because unbind nulls that field before removing this
   * view's listener.
   */
  private View showAllButtonView;

  private View hideAllButtonView;

  @UiThread
  public NavigationView_ViewBinding(NavigationView target) {
    this(target, target);
  }

  @UiThread
  public NavigationView_ViewBinding(NavigationView target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    target.mapPicker = Utils.findRequiredViewAsType(source, R.id.navigation_map_picker, "field 'mapPicker'", Spinner.class);
    target.regionSelectorView = Utils.findRequiredView(source, R.id.navigation_region_view, "field 'regionSelectorView'");
    target.regionSelectorPicker = Utils.findRequiredViewAsType(source, R.id.navigation_region_picker, "field 'regionSelectorPicker'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.button_show_all, "field 'showAllButton' and method 'onShowAll'");
    target.showAllButton = view;
    showAllButtonView = view;
    // The listener captures target, so target stays reachable from the view until unbind removes
    // it; the debouncing base drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowAll(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_hide_all, "field 'hideAllButton' and method 'onShowAll'");
    target.hideAllButton = view;
    hideAllButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowAll(p0);
      }
    });
    target.zonesButton = Utils.findRequiredViewAsType(source, R.id.button_toggle_zones, "field 'zonesButton'", SwitchCompat.class);
    target.upgradeButton = Utils.findRequiredViewAsType(source, R.id.button_upgrade, "field 'upgradeButton'", TextView.class);
    target.upgradeView = Utils.findRequiredView(source, R.id.button_upgrade_container, "field 'upgradeView'");
  }

  @Override
  public void unbind() {
    NavigationView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mapPicker = null;
    target.regionSelectorView = null;
    target.regionSelectorPicker = null;
    target.showAllButton = null;
    target.hideAllButton = null;
    target.zonesButton = null;
    target.upgradeButton = null;
    target.upgradeView = null;

    // Clearing the listeners releases the anonymous handlers that hold target; the null check
    // above ensures these fields are still set when this runs.
    showAllButtonView.setOnClickListener(null);
    showAllButtonView = null;
    hideAllButtonView.setOnClickListener(null);
    hideAllButtonView = null;
  }
}
