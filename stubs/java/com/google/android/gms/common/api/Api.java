// Stand-in for com.google.android.gms.common.api.Api (Google Play services client library; the
// Play services app is absent on the host). Only a token for GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

/**
 * Not generic here, unlike Play services.
 */
public final class Api {
}
