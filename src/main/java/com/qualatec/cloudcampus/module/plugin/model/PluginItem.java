/*
 * View model built from Thrift Plugin objects. fromPlugins copies each plugin's title, icon URL,
 * message key and count into flat public fields, keeping the input order. open launches the
 * plugin's link.
 */
package com.qualatec.cloudcampus.module.plugin.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.qualatec.thrift.plugin.Count;
import com.qualatec.thrift.plugin.Plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * A plugin as the "me" tab shows it.
 */
public class PluginItem {

    public Plugin plugin;
    public String title;
    public String iconUrl;
    public String messageKey;
    public String countText;
    /** The CountType value of the plugin's count, 0 without a count. */
    public int countType;

    public static List<PluginItem> fromPlugins(List<Plugin> plugins) {
        List<PluginItem> items = new ArrayList<>();
        for (Plugin plugin : plugins) {
            PluginItem item = new PluginItem();
            Count count = plugin.getCount();
            item.plugin = plugin;
            item.title = plugin.getTitle();
            item.iconUrl = plugin.getIconUrl();
            item.messageKey = plugin.getMessageKey();
            item.countText = count != null ? count.getText() : null;
            // Both the count and its type must be present; if either is missing the result is 0.
            item.countType = count != null && count.getType() != null ? count.getType().getValue() : 0;
            items.add(item);
        }
        return items;
    }

    /**
     * Opens the plugin's link.
     */
    public void open(Activity activity) {
        // ACTION_VIEW picks the handler from the URI, so an http link opens a browser; with no
        // handler, startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(plugin.getLinkUrl())));
    }
}
