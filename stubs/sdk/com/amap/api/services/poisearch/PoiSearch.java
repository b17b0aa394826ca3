// Stand-in for the AMap search SDK (server-bound): no search service here, so every search answers
// asynchronously (main thread) with an empty result.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;

public class PoiSearch {
    /** The SDK's success code; the result simply holds no POIs. */
    public static final int CODE_SUCCESS = 1000;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        private final String category;
        private final String city;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() { return query; }
        public String getCategory() { return category; }
        public String getCity() { return city; }
    }

    private Query mQuery;
    private OnPoiSearchListener mListener;

    public PoiSearch(Context context, Query query) {
        mQuery = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    public void setQuery(Query query) {
        mQuery = query;
    }

    /**
     * Always posts an empty result with the success code to the main thread and never contacts any
     * service, whereas the AMap SDK sends the query to its search server and reports the POIs
     * found; the listener and query are read at call time, and with no listener nothing is posted.
     */
    public void searchPOIAsyn() {
        final OnPoiSearchListener listener = mListener;
        final Query query = mQuery;
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPoiSearched(new PoiResult(query, null), CODE_SUCCESS);
            }
        });
    }
}
