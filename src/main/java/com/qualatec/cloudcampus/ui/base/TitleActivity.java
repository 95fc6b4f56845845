/*
 * Gives activities a toolbar with a title view, left items in an ActionMenuView and right items in
 * the toolbar menu, and routes their clicks to overridable hooks. onCreate looks up the views,
 * inflates both menus and keeps each item in a field. Only after that does it call the subclass's
 * onInitTitle, so its setters can use the fields. The left back and text items, and the right
 * button and text items, work in pairs where showing one hides and disables the other. Clicks
 * arrive by two routes, menu item clicks in onMenuItemClick and action view clicks in onClick.
 * Both dispatch by id to onLeftClick, onRightClick, onTitleClick, onRightBtnTwoClick or
 * onLeftCloseClick. When launched with enter_type Splash, the leaving paths open the main screen
 * first.
 */
package com.qualatec.cloudcampus.ui.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qualatec.appframework.util.ClickFilter;
import com.qualatec.appframework.utils.StringUtils;
import com.qualatec.cloudcampus.R;
import com.qualatec.cloudcampus.ui.Navigator;
import com.qualatec.cloudcampus.utils.DensityUtils;
import com.qualatec.cloudcampus.view.badge.BadgeView;

/**
 * 描述 标题的activity
 */
public abstract class TitleActivity extends BaseActivity implements ActionMenuView.OnMenuItemClickListener, Toolbar.OnMenuItemClickListener, View.OnClickListener {
    /**
     * Set only in onCreate when the enter_type extra equals Splash; onLeftClick, onBackPressed and
     * onLeftCloseClick then open the main screen before leaving.
     */
    private boolean fromSplash;//从闪屏界面进入

    protected abstract void onInitTitle();

    protected Toolbar toolbar;
    protected TextView titleView; // 标题

    //左侧
    protected MenuItem leftBackItem;
    protected MenuItem leftCloseItem;
    protected MenuItem leftTextItem;

    //右侧
    protected MenuItem rightBtnItem;
    protected MenuItem rightSpareItem;
    protected MenuItem rightTextItem;

    @Override
    public void onInitView() {

    }

    @Override
    public void onInitData(Bundle savedInstanceState) {

    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a root view every toolbar field stays null; the setters with a null check then
        // do nothing, while the others need these fields.
        View rootView = getRootView();
        if (rootView != null) {
            toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
            titleView = (TextView) rootView.findViewById(R.id.toolbar_title);
            titleView.setOnClickListener(this);
            // An empty toolbar title keeps the toolbar's own title blank so only titleView shows
            // text.
            toolbar.setTitle("");
            toolbar.inflateMenu(R.menu.menu_toolbar_right);
            toolbar.setOnMenuItemClickListener(this);

            ActionMenuView amvMenu = (ActionMenuView) rootView.findViewById(R.id.action_menu_view);
            // The left menu is inflated into a separate ActionMenuView; it and the toolbar both
            // report item clicks to this activity.
            getMenuInflater().inflate(R.menu.menu_toolbar_left, amvMenu.getMenu());
            amvMenu.setOnMenuItemClickListener(this);
            leftBackItem = amvMenu.getMenu().findItem(R.id.left_back_btn);
            // These action views get this activity as click listener, so their taps are dispatched
            // by view id in onClick; the close, right and spare items get no listener here and go
            // through onMenuItemClick.
            leftBackItem.getActionView().setOnClickListener(this);
            leftTextItem = amvMenu.getMenu().findItem(R.id.left_text_btn);
            leftTextItem.getActionView().setOnClickListener(this);
            leftCloseItem = amvMenu.getMenu().findItem(R.id.left_close_btn);
            rightBtnItem = toolbar.getMenu().findItem(R.id.right_btn);
            rightTextItem = toolbar.getMenu().findItem(R.id.right_text_btn);
            rightTextItem.getActionView().setOnClickListener(this);
            rightSpareItem = toolbar.getMenu().findItem(R.id.right_spare_btn);

            onInitTitle();

            if (getIntent() != null && getIntent().hasExtra("enter_type")) {
                String type = getIntent().getStringExtra("enter_type");
                if (type != null && type.equals("Splash")) {
                    fromSplash = true;
                    // Swipe-back is also turned off for launches from the splash screen.
                    setSwipeBackEnable(false);
                }
            }
        }
    }

    public void setTitleID(int stringID) {
        if (titleView != null) {
            titleView.setText(stringID);
        }
    }

    public void setTitleText(String titleText) {
        if (titleView != null) {
            titleView.setText(titleText);
        }
    }

    /**
     * 使标题按钮可用，并显示下拉图标
     */
    public void enableTitleBtn() {
        if (titleView != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size; without that the arrow would have empty bounds.
            Drawable drawable = getResources().getDrawable(R.drawable.ic_grey_expandable_arrow_down);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            titleView.setCompoundDrawables(null, null, drawable, null);
            titleView.setBackgroundColor(getResources().getColor(R.color.transparent));
            // Making the title clickable lets taps reach onClick and from there onTitleClick.
            titleView.setClickable(true);
        }
    }

    protected void enableTitleClick() {
        if (titleView != null) {
            titleView.setClickable(true);
        }
    }

    /**
     * Shows the back item with the given icon and hides and disables the left text item, keeping
     * one left control visible.
     */
    public void setLeftBtn(int iconID) {
        if (leftBackItem != null) {
            ((ImageButton) leftBackItem.getActionView()).setImageResource(iconID);
            leftBackItem.setVisible(true);
            leftBackItem.setEnabled(true);
            if (leftTextItem != null) {
                leftTextItem.setVisible(false);
                leftTextItem.setEnabled(false);
            }
        }
    }

    public void setBackBtn() {
        setLeftBtn(R.drawable.ic_titlebar_back);
    }

    /**
     * Has no null check, unlike most setters here, so it needs onCreate to have found the views.
     */
    public void setLeftCloseBtn(boolean visible) {
        leftCloseItem.setVisible(visible);
        leftCloseItem.setEnabled(visible);
    }

    public void setLeftText(String text) {
        if (leftTextItem != null) {
            TextView textView = (TextView) leftTextItem.getActionView();
            textView.setText(text);
            textView.setClickable(true);
            // Replaces the listener set in onCreate with one that calls onLeftClick directly, the
            // same hook onClick uses for this id.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLeftClick(v);
                }
            });
            leftTextItem.setVisible(true);
            leftTextItem.setEnabled(true);
            if (leftBackItem != null) {
                leftBackItem.setVisible(false);
                leftBackItem.setEnabled(false);
            }
        }
    }

    public void setLeftText(int textId) {
        setLeftText(getResources().getText(textId).toString());
    }

    public void setRightBtn(@DrawableRes int resId, String text) {
        if (rightBtnItem != null) {
            // With text, the item keeps its menu form and its clicks come through onMenuItemClick
            // as right_btn; without text, an image button action view is installed and its clicks
            // come through onClick.
            if (StringUtils.isNotEmpty(text)) {
                rightBtnItem.setIcon(resId);
                rightBtnItem.setTitle(text);
            } else {
                rightBtnItem.setActionView(R.layout.menu_layout_image_btn);
                ImageButton imageView = (ImageButton) rightBtnItem.getActionView();
                imageView.setImageResource(resId);
                imageView.setOnClickListener(this);
            }
            rightBtnItem.setVisible(true);
            rightBtnItem.setEnabled(true);
            if (rightTextItem != null) {
                rightTextItem.setVisible(false);
                rightTextItem.setEnabled(false);
            }
        }
    }

    public void setRightBtn(@DrawableRes int resId, int stringId) {
        setRightBtn(resId, getString(stringId));
    }

    public void setRightBtn(@DrawableRes int resId) {
        // A null text takes the image button path.
        setRightBtn(resId, null);
    }

    public void showRightBtn(boolean visible) {
        rightBtnItem.setVisible(visible);
        rightBtnItem.setEnabled(visible);
    }

    public void setRightText(String text) {
        if (rightTextItem != null) {
            // No listener is set here; the one set on this view in onCreate routes taps to
            // onRightClick through onClick.
            TextView textView = (TextView) rightTextItem.getActionView();
            textView.setText(text);
            textView.setClickable(true);
            rightTextItem.setVisible(true);
            rightTextItem.setEnabled(true);
            if (rightBtnItem != null) {
                rightBtnItem.setVisible(false);
                rightBtnItem.setEnabled(false);
            }
        }
    }

    public void setRightText(int resId) {
        setRightText(getResources().getText(resId).toString());
    }

    public void setRightBtnTwo(boolean visible) {
        rightSpareItem.setVisible(visible);
        rightSpareItem.setEnabled(visible);
    }

    public void setRightBtnTwoRes(@DrawableRes int resId, String text) {
        // Same two forms as setRightBtn, but the spare item has no paired text item to hide.
        if (rightSpareItem != null) {
            if (StringUtils.isNotEmpty(text)) {
                rightSpareItem.setIcon(resId);
                rightSpareItem.setTitle(text);
            } else {
                rightSpareItem.setActionView(R.layout.menu_layout_image_btn);
                ImageButton imageView = (ImageButton) rightSpareItem.getActionView();
                // The layout gives the right button's id; the spare one takes its own.
                imageView.setId(R.id.right_spare_btn);
                imageView.setImageResource(resId);
                // Taps on the image go to onClick under right_spare_btn and on to
                // onRightBtnTwoClick.
                imageView.setOnClickListener(this);
            }
            rightSpareItem.setVisible(true);
            rightSpareItem.setEnabled(true);
        }
    }

    public void setRightBtnTwoRes(@DrawableRes int resId, int stringId) {
        setRightBtnTwoRes(resId, getString(stringId));
    }

    public void setRightBtnTwoRes(@DrawableRes int resId) {
        setRightBtnTwoRes(resId, null);
    }

    /**
     * 设置右侧文字可否点击
     */
    protected void setRightTextEnabled(boolean enable) {
        // The item, its text view and its colour change together: primary when enabled, text_grey
        // when disabled.
        if (rightTextItem != null) {
            rightTextItem.setEnabled(enable);
            TextView textView = (TextView) rightTextItem.getActionView();
            textView.setEnabled(enable);
            textView.setTextColor(enable ?
                    getResources().getColor(R.color.primary) :
                    getResources().getColor
                            (R.color.text_grey));
        }
    }

    /**
     * 设置标题栏按钮是否有新消息提示
     */
    public void setRightBtnRedot(boolean isShow) {
        // Works on the right button's action view, so one must exist, as it does after setRightBtn
        // without text.
        int[] location = new int[2];
        rightBtnItem.getActionView().getLocationOnScreen(location);
        // The BadgeView is kept in the action view's tag, so it is created once and later calls
        // only show or hide it. The screen location read above is used only at that first
        // creation, where the first margin is the view's x plus its width plus 20 and the second
        // is dp2px(10).
        BadgeView badgeView = (BadgeView) rightBtnItem.getActionView().getTag();
        if (badgeView == null) {
            badgeView = new BadgeView(this, rightBtnItem.getActionView());
            badgeView.setBadgeMargin(location[0] + rightBtnItem.getActionView().getWidth() + 20, DensityUtils.dp2px(10.0F));
            rightBtnItem.getActionView().setTag(badgeView);
        }

        if (isShow) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

    public void setRightTextColor(int color) {
        ((TextView) rightTextItem.getActionView()).setTextColor(color);
    }

    public void setLeftTextColor(int color) {
        ((TextView) leftTextItem.getActionView()).setTextColor(color);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void onLeftClick(View view) {
        // From the splash screen the main screen is opened first; the activity finishes either
        // way.
        if (fromSplash) {
            openMainScreen();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (fromSplash) {
            openMainScreen();
        }
        // Opening the main screen comes before super.onBackPressed, which may finish this
        // activity.
        super.onBackPressed();
    }

    public void onLeftCloseClick(View view) {
        if (fromSplash) {
            openMainScreen();
        }
        finish();
    }

    public void onRightClick(View view) {
    }

    public void onTitleClick(View view) {
    }

    public void onRightBtnTwoClick(View view) {

    }

    private void openMainScreen() {
        Navigator.open(this, "main");
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Handles items whose clicks arrive as menu item clicks; returns true for every id,
        // unknown ones included, marking the click as handled.
        switch (menuItem.getItemId()) {
            case R.id.left_close_btn:
                onLeftCloseClick(menuItem.getActionView());
                break;
            case R.id.right_spare_btn:
                onRightBtnTwoClick(menuItem.getActionView());
                break;
            case R.id.right_btn:
                // Only the right button's clicks go through ClickFilter.allowClick, here and in
                // onClick; the other buttons are not filtered.
                if (ClickFilter.allowClick()) {
                    onRightClick(menuItem.getActionView());
                }
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        // Dispatches title and action view clicks by view id; right_btn is listed for the image
        // button that setRightBtn installs with this activity as its listener.
        switch (view.getId()) {
            case R.id.toolbar_title:
                onTitleClick(view);
                break;
            case R.id.left_back_btn:
            case R.id.left_text_btn:
                onLeftClick(view);
                break;
            case R.id.right_text_btn:
            case R.id.right_btn:
                if (ClickFilter.allowClick()) {
                    onRightClick(view);
                }
                break;
            case R.id.right_spare_btn:
                onRightBtnTwoClick(view);
            default:
                break;
        }
    }
}
