/*
 * Looks up the eight MapActivity widgets by resource id in the activity's view tree and stores
 * each in the matching activity field, then clears those fields on unbind. The constructor must
 * run after the activity's layout is set, because every lookup is required and throws when the id
 * is absent or the view has another type. unbind may run only once, and a second call throws.
 */
package io.zaltalia.rdr2map.ui;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import io.zaltalia.rdr2map.ui.view.InfoPanel;
import io.zaltalia.rdr2map.ui.view.NavigationView;
import io.zaltalia.rdr2map.ui.view.SearchBox;
import io.zaltalia.rdr2map.ui.view.UserPanelView;
import io.zaltalia.temtemmap.R;

public final class MapActivity_ViewBinding implements Unbinder {
  private MapActivity target;

  @UiThread
  public MapActivity_ViewBinding(MapActivity target) {
    // Uses the window's decor view as the search root, so the lookups cover the whole activity
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapActivity_ViewBinding(MapActivity target, View source) {
    this.target = target;

    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.searchBox = Utils.findRequiredViewAsType(source, R.id.searchbox, "field 'searchBox'", SearchBox.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigationView'", NavigationView.class);
    target.userPanel = Utils.findRequiredViewAsType(source, R.id.user_panel, "field 'userPanel'", UserPanelView.class);
    target.slidingPanel = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'slidingPanel'", SlidingUpPanelLayout.class);
    target.infoPanel = Utils.findRequiredViewAsType(source, R.id.sliding_panel, "field 'infoPanel'", InfoPanel.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'adView'", AdView.class);
    target.layersButton = Utils.findRequiredViewAsType(source, R.id.map_layers_button, "field 'layersButton'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    // Copying to a local and nulling the field before clearing means a repeated unbind hits the
    // null check and throws instead of silently passing.
    MapActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.searchBox = null;
    target.navigationView = null;
    target.userPanel = null;
    target.slidingPanel = null;
    target.infoPanel = null;
    target.adView = null;
    target.layersButton = null;
  }
}
