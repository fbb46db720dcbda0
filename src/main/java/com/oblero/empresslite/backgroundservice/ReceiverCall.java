/*
 * Receives broadcasts and takes no action on any of them.
 */
package com.oblero.empresslite.backgroundservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverCall extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
