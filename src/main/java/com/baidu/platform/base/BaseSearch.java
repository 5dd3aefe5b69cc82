/*
 * Picks the server from a system property and builds the url: a body is POSTed to /client/, a
 * query is sent as a GET to /client/, and signed requests go as a GET to /geocoder/v2/. The shared
 * AsyncHttpClient sends it, and on the pool thread the given parser turns every outcome (a JSON
 * answer, unparsable text or a transport error) into a SearchResult through parseSearchResult.
 * Only parser.notifySearchResult is posted to the main thread's Handler. When a request yields no
 * query, nothing is sent, the send method returns false and the listener is never called.
 */
package com.baidu.platform.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapcom.http.AsyncHttpClient;
import com.baidu.mapcom.http.HttpClient;
import com.baidu.mapcom.search.core.SearchResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Sends a search request to the map search server and hands the parsed answer to the listener
 * on the main thread.
 */
public class BaseSearch {
    /** The setting (a system property) that names the map search server; unset, this machine. */
    public static final String SERVER_PROPERTY = "baidu.map.server.url";

    /**
     * Used when the property is unset or empty.
     */
    private static final String THIS_MACHINE = "http://localhost";

    /**
     * The client and the main-thread Handler are static, so every search instance shares one
     * thread pool and one Handler.
     */
    private static final AsyncHttpClient HTTP = new AsyncHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final ReentrantLock lock = new ReentrantLock();

    private static String serverUrl() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            return THIS_MACHINE;
        }
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    /** A plain request: a method body is posted to /client/, a query goes to /client/?query. */
    protected boolean sendRequest(SearchRequest request, Object listener, SearchParser parser) {
        // The body takes priority: when getBodyString is not null, the query string is never
        // built.
        String body = request.getBodyString();
        if (body != null) {
            HTTP.post(serverUrl() + "/client/", body, callback(listener, parser));
        } else {
            String query = request.getQueryString();
            // Nothing is sent and no callback is created, so the caller must handle false itself.
            if (query == null) {
                return false;
            }
            HTTP.get(serverUrl() + "/client/?" + query, callback(listener, parser));
        }
        return true;
    }

    /** A request that carries its own sn signature, sent to the signed geocoder path. */
    protected boolean sendSignedRequest(SearchRequest request, Object listener, SearchParser parser) {
        // The body is not consulted here, so a signed request always goes as a GET.
        String query = request.getQueryString();
        if (query == null) {
            return false;
        }
        HTTP.get(serverUrl() + "/geocoder/v2/?" + query, callback(listener, parser));
        return true;
    }

    private HttpClient.ProtoResultCallback callback(final Object listener, final SearchParser parser) {
        return new HttpClient.ProtoResultCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject json;
                try {
                    // Text that is not a JSON object reaches the parser as RESULT_NOT_FOUND with
                    // null JSON instead of throwing on the pool thread.
                    json = new JSONObject(result);
                } catch (JSONException | NullPointerException e) {
                    deliver(parser, parser.parseSearchResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null), listener);
                    return;
                }
                // NO_ERROR only means the transport worked; the parser still judges the content,
                // as BusLineParser does when it turns a nonzero status into RESULT_NOT_FOUND.
                deliver(parser, parser.parseSearchResult(SearchResult.ERRORNO.NO_ERROR, json), listener);
            }

            @Override
            public void onFailed(HttpClient.HttpStateError error) {
                // The parser gets the mapped code with null JSON, so every parseSearchResult must
                // check the error before it reads the JSON.
                deliver(parser, parser.parseSearchResult(toErrorNo(error), null), listener);
            }
        };
    }

    /**
     * Only timeout, server error and request error have their own codes; INNER_ERROR,
     * NETWORK_ERROR and NO_ERROR all fall to NETWORK_ERROR.
     */
    static SearchResult.ERRORNO toErrorNo(HttpClient.HttpStateError error) {
        switch (error) {
            case NETWORK_TIMEOUT:
                return SearchResult.ERRORNO.NETWORK_TIME_OUT;
            case SERVER_ERROR:
                return SearchResult.ERRORNO.SEARCH_SERVER_INTERNAL_ERROR;
            case REQUEST_ERROR:
                return SearchResult.ERRORNO.REQUEST_ERROR;
            default:
                return SearchResult.ERRORNO.NETWORK_ERROR;
        }
    }

    private void deliver(final SearchParser parser, final SearchResult result, final Object listener) {
        // Parsing has already run on the pool thread; only the listener call is moved to the main
        // looper.
        MAIN.post(() -> parser.notifySearchResult(result, listener));
    }
}
