/*
 * Persists the whole list for one item class as a single serialized ArrayList. insert, delete and
 * update each read the full list, change it in memory and write all of it back. delete and update
 * find their target through indexOf, and nothing happens when it isn't found.
 */
package com.qualatec.cloudcampus.data.dao;

import android.content.Context;

import com.qualatec.appframework.tools.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TBase;
import org.apache.thrift.TFieldIdEnum;

/**
 * Keeps a list's items of one class on the device, in the app's preferences. A Thrift item is
 * matched by its first field (its id), any other item by equals.
 */
public class ItemDao<T> {

    private final Context context;
    private final String key;

    public ItemDao(Context context, Class<T> itemClass) {
        // The application context is kept so a long-lived dao holds no Activity.
        this.context = context.getApplicationContext();
        // Two daos for the same class share one stored list.
        this.key = "dao_" + itemClass.getName();
    }

    @SuppressWarnings("unchecked")
    public List<T> query() {
        // The element type isn't checked; any stored ArrayList comes back as List<T>. A missing or
        // unreadable value gives a new empty list, which callers may add to.
        ArrayList<T> items = SharedPreferencesUtils.getObject(context, key, ArrayList.class);
        return items != null ? items : new ArrayList<T>();
    }

    public void replaceAll(List<T> items) {
        // The copy into an ArrayList gives saveObject a Serializable whatever list type was
        // passed; the items themselves must be Serializable or saveObject throws
        // IllegalArgumentException.
        SharedPreferencesUtils.saveObject(context, key, new ArrayList<>(items));
    }

    public void insert(T item) {
        List<T> items = query();
        // New items go first, so query returns the newest first.
        items.add(0, item);
        replaceAll(items);
    }

    public void delete(T item) {
        List<T> items = query();
        int index = indexOf(items, item);
        if (index >= 0) {
            items.remove(index);
            replaceAll(items);
        }
    }

    public void update(T item) {
        List<T> items = query();
        int index = indexOf(items, item);
        if (index >= 0) {
            items.set(index, item);
            replaceAll(items);
        }
    }

    @SuppressWarnings("unchecked")
    private int indexOf(List<T> items, T item) {
        if (!(item instanceof TBase)) {
            // This relies on equals; a class without its own equals matches only the same
            // instance, and items read back from storage are always new instances.
            return items.indexOf(item);
        }
        // The field with Thrift id 1 serves as identity, and each stored item is read through that
        // same field, so stored items must be Thrift structs of the same type.
        TFieldIdEnum id = ((TBase) item).fieldForId(1);
        Object value = ((TBase) item).getFieldValue(id);
        for (int i = 0; i < items.size(); i++) {
            Object other = ((TBase) items.get(i)).getFieldValue(id);
            // The comparison is null-safe, and the first match wins.
            if (value == null ? other == null : value.equals(other)) {
                return i;
            }
        }
        return -1;
    }
}
