/*
 * Wraps one private preference file. saveObject turns a Serializable into Java-serialized bytes
 * and stores them as single-line Base64 text, and getObject reverses that, handing back null
 * instead of throwing once it has read the text. put stores plain values with the matching typed
 * editor call instead. getObject expects a key written by saveObject, so a String stored with put
 * reads back as null because it doesn't decode or deserialize.
 */
package com.qualatec.appframework.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The app's preferences. Objects are kept as Java-serialized bytes, Base64 text in the
 * preference file.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "app_preferences";

    private static SharedPreferences prefs(Context context) {
        // Every method goes through this one file, opened private to the app, so all keys from all
        // callers share a single namespace.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null object removes the key.
     */
    public static void saveObject(Context context, String key, Serializable object) {
        // Removing rather than storing means a later getObject on the key returns null, the same
        // as for a key never written.
        if (object == null) {
            prefs(context).edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the object stream's buffered block data into bytes; reading
            // toByteArray before this could give truncated output.
            out.close();
            // NO_WRAP keeps the text on one line, and getObject must decode with the same flag;
            // apply writes the file asynchronously.
            prefs(context).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (java.io.IOException e) {
            // An IOException here, such as NotSerializableException from a field that can't be
            // serialized, is rethrown unchecked with the key in the message.
            throw new IllegalArgumentException("cannot save " + key, e);
        }
    }

    /**
     * Null when the key is missing or holds no object of that class.
     */
    public static <T> T getObject(Context context, String key, Class<T> clazz) {
        String text = prefs(context).getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            Object object = in.readObject();
            in.close();
            // A stored object of another class yields null rather than a ClassCastException; for
            // example, an Integer stored under a key and read with String.class gives null.
            return clazz.isInstance(object) ? clazz.cast(object) : null;
        } catch (Exception e) {
            // Bad Base64, a corrupt stream or a class that can't be found all end here, and the
            // caller can't tell them from a missing key.
            return null;
        }
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }

    /**
     * Keeps a String, Boolean, Integer or Long under key.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // The tests pick the typed setter in order; anything else, including Float, Double and
        // null, falls to putString through String.valueOf, so null is stored as the text "null".
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
