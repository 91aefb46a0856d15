/*
 * Contract for fetching an auth token, which may fail with AuthFailureError, and for invalidating
 * a given token.
 */
package com.elvetor.racing.vollery.toolbox;

import com.android.volley.AuthFailureError;

public interface Authenticator{

    public String getAuthToken() throws AuthFailureError;

    public void invalidateAuthToken(String authToken);
}
