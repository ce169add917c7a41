/*
 * Keeps the shopping cart in one static list shared by all instances, loaded from the cache on
 * first use and written back after each change. add, reduce and remove match entries by goods id,
 * and each save replaces the cached JSON with a one-day lifetime. While loading, entries added 30
 * minutes or more earlier are dropped.
 */
package com.dorrevik.mt.presenter.shopcart;

import com.google.gson.reflect.TypeToken;
import com.dorrevik.mt.presenter.BasePresenter;
import com.dorrevik.mt.presenter.model.goods.Goods;
import com.dorrevik.mt.presenter.model.shopcart.ShopcartInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ShopcartPresenter extends BasePresenter {

    /**
     * Static, so every ShopcartPresenter instance sees the same cart; null means it has not been
     * loaded yet.
     */
    private static List<ShopcartInfo> items;

    private static String cacheKey = "cachekey_shopcart";

    public List<ShopcartInfo> getItems() {
        if (items == null) {
            loadCache();
        }
        return items;
    }

    /**
     * Raises the count of the entry with the same goods id, or appends a new entry with countAdd
     * when none matches; for example, an entry at 2 with countAdd 3 becomes 5.
     */
    public void add(Goods goods, int countAdd) {
        if (items == null) {
            loadCache();
        }
        boolean exist = false;
        if (items.size() > 0) {
            for (int i = 0, len = items.size(); i < len; i++) {
                if (items.get(i).getGoods().getId().equals(goods.getId())) {
                    int count = items.get(i).getCount();
                    count += countAdd;
                    items.get(i).setCount(count);
                    exist = true;
                    break;
                }
            }
        }
        if (!exist) {
            items.add(new ShopcartInfo(countAdd, goods));
        }
        saveCache(items);
    }

    /**
     * Lowers the first matching entry's count and removes the entry once the count reaches zero or
     * below, so 2 minus 3 gives -1 and the entry is dropped; when nothing matches the list is
     * unchanged but is still saved.
     */
    public void reduce(Goods goods, int countReduce) {
        if (items == null) {
            loadCache();
        }
        int index = -1;
        for (int i = 0, len = items.size(); i < len; i++) {
            if (items.get(i).getGoods().getId().equals(goods.getId())) {
                int count = items.get(i).getCount();
                count -= countReduce;
                items.get(i).setCount(count);
                if (count <= 0) {
                    index = i;
                }
                break;
            }
        }
        if (index != -1) {
            items.remove(index);
        }
        saveCache(items);
    }

    public void remove(Goods goods) {
        if (items == null) {
            loadCache();
        }
        int index = -1;
        for (int i = 0, len = items.size(); i < len; i++) {
            if (items.get(i).getGoods().getId().equals(goods.getId())) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            items.remove(index);
        }
        saveCache(items);
    }

    /**
     * Unlike the other methods this does not load first; a list never loaded has nothing to
     * clear, and the cached cart is removed either way.
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
        removeCache(cacheKey);
    }

    private void loadCache() {
        String json = getCache(cacheKey);
        // No cached JSON means an empty cart; otherwise the parsed list goes through
        // filterExpired, which also saves it again.
        if (json != null) {
            Type type = new TypeToken<List<ShopcartInfo>>() {}.getType();
            items = parseJson(json, type);
            items = filterExpired(items);
        } else {
            items = new ArrayList<>();
        }
    }

    private List<ShopcartInfo> filterExpired(List<ShopcartInfo> items) {
        final long timestamp = System.currentTimeMillis();
        final int count = items.size();
        List<ShopcartInfo> freshItems = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ShopcartInfo item = items.get(i);
            // An item is kept only while addTime + 1,800,000 ms is later than now; one added at
            // 1,000,000 ms is dropped once the clock reaches 2,800,000 ms.
            long dueTimestamp = item.getAddTime() + 30 * 60 * 1000; // 30 minutes
            if (dueTimestamp > timestamp) {
                freshItems.add(items.get(i));
            }
        }
        // Saving here also sets the static list to the filtered one, before loadCache assigns that
        // same list again.
        saveCache(freshItems);
        return freshItems;
    }

    private void saveCache(List<ShopcartInfo> items) {
        this.items = items;

        // The old entry is removed before the new JSON is stored, so each save replaces the whole
        // cart and starts its one-day lifetime over.
        removeCache(cacheKey);

        String json = gson.toJson(items);
        putCache(cacheKey, json, 1 * 24 * 60 * 60); // 1 day
    }
}
