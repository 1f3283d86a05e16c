/*
 * Gives the map a single placeholder view as the info window for every marker. The view is
 * inflated on first request and kept until clear() drops it, and the holder type binds a title and
 * description inside a root view.
 */
package io.zaltalia.rdr2map.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import io.zaltalia.rdr2map.App;
import io.zaltalia.temtemmap.R;

public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

  ViewHolder holder;

  View infoView;

  @Override
  public View getInfoWindow(Marker marker) {

    // The info window is an empty placeholder view, inflated once and reused
    if (infoView == null) {
      infoView = LayoutInflater.from(App.Companion.get()).inflate(R.layout.empty, null);
    }

    return infoView;
  }

  @Override
  public View getInfoContents(Marker marker) {
    return null;
  }

  /**
   * The cached view is dropped only when holder is set, so while holder is null the inflated view
   * stays cached.
   */
  public void clear() {
    if (holder != null) {
      holder = null;
      infoView = null;
    }
  }

  static class ViewHolder {

    View rootView;

    @BindView(R.id.info_title)
    TextView title;

    @BindView(R.id.info_description)
    TextView description;

    ViewHolder(View root) {

      ButterKnife.bind(this, root);
      rootView = root;
    }
  }
}
