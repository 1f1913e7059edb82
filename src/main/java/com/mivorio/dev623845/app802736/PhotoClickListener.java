/*
 * A callback for a tap on the photo at a position.
 */
package com.mivorio.dev623845.app802736;

public interface PhotoClickListener {
    void onItemClick(int position);
}
