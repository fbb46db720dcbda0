/*
 * Callback that receives the reachability result of Internetchek, delivered from its onPostExecute
 * on the main thread.
 */
package com.oblero.empresslite.interfaces;

/**
 * Result of Internetchek: true when the server can be reached.
 */
public interface InternetCheckInterface {
    void onInternetChecked(boolean result);
}
