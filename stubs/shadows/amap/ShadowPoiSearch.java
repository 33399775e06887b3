/*
 * Stand-in for the map library's place search (AMap's PoiSearch asks AMap's servers; a Robolectric
 * shadow, registered in robolectric.properties): searches the small place list (Places) by the
 * query's words within the search bound, one page at a time, and answers the listener on the main
 * thread with AMap's success code 1000.
 */
package amap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(PoiSearch.class)
public class ShadowPoiSearch {
    private PoiSearch.Query query;
    private PoiSearch.SearchBound bound;
    private PoiSearch.OnPoiSearchListener listener;

    @Implementation
    protected void __constructor__(Context context, PoiSearch.Query query) {
        this.query = query;
    }

    @Implementation
    protected void setBound(PoiSearch.SearchBound bound) {
        this.bound = bound;
    }

    @Implementation
    protected void setOnPoiSearchListener(PoiSearch.OnPoiSearchListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected PoiResult searchPOI() {
        List<PoiItem> all = Places.search(query.getQueryString(), bound == null ? null : bound.getCenter(),
                bound == null ? 0 : bound.getRange());
        int size = Math.max(1, query.getPageSize());
        int from = Math.max(0, query.getPageNum() - 1) * size;
        ArrayList<PoiItem> page = new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
        return PoiResult.createPagedResult(query, bound, null, null, size, (all.size() + size - 1) / size, page);
    }

    @Implementation
    protected void searchPOIAsyn() {
        PoiResult result = searchPOI();
        new Handler(Looper.getMainLooper()).post(() -> listener.onPoiSearched(result, 1000));
    }
}
