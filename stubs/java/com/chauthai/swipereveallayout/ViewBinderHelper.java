// Stand-in for com.chauthai.swipereveallayout.ViewBinderHelper (swipe-reveal-layout library,
// not served by any registry). Remembers, per row id, whether a SwipeRevealLayout is open, so a
// recycled layout takes the state of the row it is bound to, and the states survive a Bundle.
package com.chauthai.swipereveallayout;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ViewBinderHelper {

    private static final String BUNDLE_OPENED_IDS = "ViewBinderHelper.openedIds";

    private final Set<String> openedIds = new HashSet<>();

    public void bind(SwipeRevealLayout layout, final String id) {
        layout.setStateListener(null);
        if (openedIds.contains(id)) layout.open(false);
        else layout.close(false);
        layout.setStateListener(new SwipeRevealLayout.StateListener() {
            @Override
            public void onStateChanged(boolean opened) {
                // Only an open flag per id is kept here; the library's helper tracks finer per-row
                // states, dragging included.
                if (opened) openedIds.add(id);
                else openedIds.remove(id);
            }
        });
    }

    public void saveStates(Bundle outState) {
        outState.putStringArrayList(BUNDLE_OPENED_IDS, new ArrayList<>(openedIds));
    }

    public void restoreStates(Bundle inState) {
        ArrayList<String> ids = inState.getStringArrayList(BUNDLE_OPENED_IDS);
        if (ids == null) return;
        openedIds.clear();
        openedIds.addAll(ids);
    }
}
