/*
 * Contract for running a Volley request with extra headers and returning the raw Apache
 * HttpResponse; failures surface as IOException or AuthFailureError.
 */
package com.elvetor.racing.vollery.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

public interface HttpStack {

    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError;
}
