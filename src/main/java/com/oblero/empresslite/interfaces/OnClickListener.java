/*
 * Passes the tapped item's view together with its adapter position, so a handler can look up the
 * tapped item by index.
 */
package com.oblero.empresslite.interfaces;

import android.view.View;

/**
 * Item click callback of the menu grids.
 */
public interface OnClickListener {
    void onItemClickListener(View itemView, int position);
}
