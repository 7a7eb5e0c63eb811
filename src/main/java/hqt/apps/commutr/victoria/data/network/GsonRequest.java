/*
 * Sends a GET request with Volley and parses the response body into an instance of clazz. Volley
 * calls parseNetworkResponse on a worker thread and deliverResponse on the main thread, which
 * hands the parsed object to listener.
 */
package hqt.apps.commutr.victoria.data.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import hqt.apps.commutr.victoria.utils.NetworkUtils;

import java.io.UnsupportedEncodingException;

/**
 * A GET request whose JSON answer is parsed into clazz with NetworkUtils.getGson().
 */
public class GsonRequest<T> extends Request<T> {

    private final Class<T> clazz;
    private final Response.Listener<T> listener;

    public GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.clazz = clazz;
        this.listener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset from the Content-Type header; Volley defaults to ISO-8859-1
            // when the header gives none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Attaches cache entries built from the response headers, so Volley's cache can reuse
            // the response.
            return Response.success(NetworkUtils.getGson().fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            // An unsupported encoding or malformed JSON becomes a ParseError delivered to
            // errorListener instead of a crash.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
