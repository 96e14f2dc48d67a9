/** Stand-in for maps-utils' ClusterRenderer (renderer not available here): draws the items a ClusterManager hands over. */
package com.google.maps.android.clustering.view;

import com.google.maps.android.clustering.ClusterItem;

import java.util.Set;

public interface ClusterRenderer<T extends ClusterItem> {
    /** Called when the renderer is attached to its ClusterManager. */
    void onAdd();

    /** Called when the renderer is replaced; removes what it drew. */
    void onRemove();

    /** Shows exactly the given items. */
    void render(Set<T> items);
}
