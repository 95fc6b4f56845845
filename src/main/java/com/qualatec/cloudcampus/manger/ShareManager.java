/*
 * Fluent holder for share data: builder() makes an instance, the setters fill it, and show uses
 * it. show lists the share_platforms names in an AlertDialog. Picking one dismisses the dialog,
 * tells the listener about the tap, and opens Android's chooser with a plain-text ACTION_SEND. The
 * chosen name only titles the chooser.
 */
package com.qualatec.cloudcampus.manger;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.qualatec.cloudcampus.R;

/**
 * Shares a title, content and link: a list of share platforms, then Android's share sheet.
 */
public class ShareManager {

    private String imageUrl;
    private String title;
    private String content;
    private String targetUrl;
    /**
     * This is set by show, so getPlatformName needs show to have run first.
     */
    private String[] platforms;

    public static ShareManager builder() {
        return new ShareManager();
    }

    public ShareManager setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ShareManager setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareManager setContent(String content) {
        this.content = content;
        return this;
    }

    public ShareManager setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareManager build() {
        // Returns the same instance; no separate object is built.
        return this;
    }

    /**
     * Opens the platform list; a tap tells the listener, then shares through the share sheet.
     */
    public void show(final Activity activity, final OnShareItemClickListener listener) {
        platforms = activity.getResources().getStringArray(R.array.share_platforms);
        ListView list = new ListView(activity);
        list.setId(android.R.id.list);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, platforms));
        // show() both creates and displays the dialog; the final reference lets the click handler
        // dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.share_to).setView(list).show();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the listener and the chooser run so it doesn't
                // stay behind them.
                dialog.dismiss();
                listener.onItemClick(parent, view, position, id);
                // The subject is the title and the text is the content and link joined by a
                // newline; for example, content "Join us" and link u give "Join us", a line break,
                // then u.
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, title)
                        .putExtra(Intent.EXTRA_TEXT, content + "\n" + targetUrl);
                // createChooser always shows the picker, titled here with the tapped platform's
                // name.
                activity.startActivity(Intent.createChooser(send, getPlatformName(position)));
            }
        });
    }

    public String getPlatformName(int position) {
        // position indexes the same array the adapter displays.
        return platforms[position];
    }

    public interface OnShareItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
