/*
 * Shows short toasts through the Context kept by BaseApplication, so callers need no Activity.
 */
package com.qualatec.appframework.tools;

import android.widget.Toast;

import com.qualatec.appframework.BaseApplication;

public class ToastUtils {

    public static void showToast(String text) {
        Toast.makeText(BaseApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
