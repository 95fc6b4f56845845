/*
 * Builds the "me" page: a header with avatar, name, role tag and school, rows whose visibility
 * depends on the signed-in role, and a server-driven list of plugin rows with count badges.
 * refreshView is the central pass: bindUserInfo fills the header, one role setup method sets row
 * visibility and the classShown/joinClassShown flags, and updateClassVisibility applies those
 * flags at the end. loadUserProfile merges a cached plugin response from shared preferences with a
 * network response, then showPlugins rebuilds the container and records each row in pluginViews.
 * Event-bus handlers refresh the avatar, role and badges, and post a ProfileBadgeEvent saying
 * whether anything on the page has an unread count.
 */
package com.qualatec.cloudcampus.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ShareEvent;
import com.fernandocejas.arrow.collections.Lists;
import com.qualatec.appframework.BaseApplication;
import com.qualatec.appframework.tools.SharedPreferencesUtils;
import com.qualatec.appframework.tools.ToastUtils;
import com.qualatec.appframework.utils.StringUtils;
import com.qualatec.cloudcampus.MainApplication;
import com.qualatec.cloudcampus.R;
import com.qualatec.cloudcampus.account.UserSession;
import com.qualatec.cloudcampus.account.bean.RoleInfo;
import com.qualatec.cloudcampus.data.bean.CountBean;
import com.qualatec.cloudcampus.event.AvatarChangedEvent;
import com.qualatec.cloudcampus.event.ProfileBadgeEvent;
import com.qualatec.cloudcampus.event.SwitchRoleEvent;
import com.qualatec.cloudcampus.event.UpdateUserProfileEvent;
import com.qualatec.cloudcampus.image.ImageLoaderHelper;
import com.qualatec.cloudcampus.manger.AppUpdateManager;
import com.qualatec.cloudcampus.manger.NewFeatureManager;
import com.qualatec.cloudcampus.manger.OnlineConfigManager;
import com.qualatec.cloudcampus.manger.ShareManager;
import com.qualatec.cloudcampus.module.garden.GardenerRankListActivity;
import com.qualatec.cloudcampus.module.garden.PointCardActivity;
import com.qualatec.cloudcampus.module.plugin.model.PluginItem;
import com.qualatec.cloudcampus.module.statistics.StatisticsEvent;
import com.qualatec.cloudcampus.net.NetworkManager;
import com.qualatec.cloudcampus.ui.Navigator;
import com.qualatec.cloudcampus.ui.base.BasePageFragment;
import com.qualatec.cloudcampus.ui.me.view.BaseUserEnterView;
import com.qualatec.cloudcampus.utils.CampusTypeUtils;
import com.qualatec.cloudcampus.utils.DensityUtils;
import com.qualatec.cloudcampus.utils.PendingRouteManager;
import com.qualatec.cloudcampus.utils.TipViewUtils;
import com.qualatec.cloudcampus.view.badge.BadgeHelper;
import com.qualatec.cloudcampus.view.badge.BadgeView;
import com.qualatec.cloudcampus.view.image.CircleUrlImageView;
import com.qualatec.cloudcampus.view.popupmenu.ClassTipView;
import com.qualatec.thrift.cloudcampus.UserInfo;
import com.qualatec.thrift.plugin.Count;
import com.qualatec.thrift.plugin.CountType;
import com.qualatec.thrift.plugin.GetUserProfilePluginListRsp;
import com.qualatec.thrift.plugin.Plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.util.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class UserMainFragment extends BasePageFragment {

    /**
     * Filled by bindUserInfo and only read by showRoleAndSchool, so bindUserInfo has to run first
     * in each refresh for the header to show the current school.
     */
    private String schoolName;

    /**
     * Built by splitting the class names on single spaces, e.g. "ClassA ClassB" gives two entries;
     * it stays null until a signed-in bindUserInfo runs, and clickClassNameView ignores taps while
     * it is null.
     */
    private String[] classNames;

    @Bind(R.id.info_arrow)
    View mArrow;

    @Bind(R.id.imgView_user_avatar)
    CircleUrlImageView mAvatar;

    @Bind(R.id.tv_user_name)
    TextView mUserNameView;

    @Bind(R.id.user_info_role_des)
    TextView mUserInfoRoleDesView;

    @Bind(R.id.tv_school_name)
    TextView mUserSchoolNameView;

    @Bind(R.id.tv_banding_phone)
    TextView mTextBindingView;

    @Bind(R.id.tv_information)
    TextView mTextInformationView;

    @Bind(R.id.rl_my_class)
    BaseUserEnterView mClassView;

    @Bind(R.id.rl_join_class)
    View mJoinClassView;

    @Bind(R.id.rl_my_message)
    View mMessageView;

    @Bind(R.id.rl_user_perform)
    BaseUserEnterView mGrowRecordCard;

    @Bind(R.id.rl_mine_point)
    View mPointCard;

    @Bind(R.id.item_share)
    View sharedView;

    @Bind(R.id.item_commonset)
    View commonsetLayout;

    @Bind(R.id.item_set_location)
    BaseUserEnterView mSetLocationView;

    @Bind(R.id.item_set_class)
    BaseUserEnterView mSetClassView;

    /**
     * Holds one inflated row per plugin; showPlugins always empties it before adding rows again,
     * so rows are never appended to an old set.
     */
    @Bind(value = R.id.user_profile_container)
    ViewGroup mUserProfileContainer;

    /**
     * Set only when the network side of loadUserProfile yields a non-null response; a cache hit
     * alone leaves it false, so onVisibleChanged keeps reloading on each show until the network
     * has answered once.
     */
    private boolean profileLoaded = false;

    /**
     * Together with classShown, written by the role setup methods and showLoggedOutState but
     * pushed to the views only by updateClassVisibility; setting those two rows' visibility
     * directly would be overwritten at the end of refreshView.
     */
    private boolean joinClassShown = false;

    private boolean classShown = false;

    /**
     * Only readLoginState writes this, and only to true, so within this class it never goes back
     * to false once set.
     */
    private boolean loggedIn = false;

    /**
     * Last plugin list handed to showPlugins; it starts empty, so a first result with no plugins
     * compares equal and leaves the container as inflated.
     */
    private List<Plugin> plugins = Lists.newArrayList(new Plugin[0]);

    /**
     * Maps each shown plugin item to its row view; findPluginByKey, applyPluginCount and
     * hasAnyPluginCount all read it, so it must be cleared and refilled together with the
     * container.
     */
    private Map<PluginItem, View> pluginViews
            = new HashMap<PluginItem, View>();

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_user, null);
    }

    @Override
    public void setupTitle() {
        // Runs before the title text so the right-hand role action is settled when the title is
        // set up.
        updateRoleTitle();
        setTitleText(R.string.module_me);
    }

    @Override
    public void readLoginState(Bundle arguments) {
        // Only turns the flag on; a signed-out session leaves whatever value was already stored.
        if (UserSession.getInstance().isLogin()) {
            loggedIn = true;
        }
    }

    @Override
    public void refresh() {
        refreshView();
    }

    /**
     * 填充基本信息, 刷新"班级信息"
     */
    private void refreshView() {
        // Must precede showRoleAndSchool, which shows the schoolName this call stores.
        bindUserInfo();
        if (loggedIn) {
            showRoleAndSchool();
            // The rows a role setup hides or shows start from the signed-in state, so after a role
            // switch none keeps what the previous role set.
            mMessageView.setVisibility(View.VISIBLE);
            mGrowRecordCard.setVisibility(View.VISIBLE);
            mPointCard.setVisibility(View.VISIBLE);
            sharedView.setVisibility(View.GONE);
            mSetLocationView.setVisibility(View.GONE);
            mSetClassView.setVisibility(View.GONE);
            // Checked in this order, so a session that reports more than one role takes the first
            // matching branch; a signed-in user matching none keeps only the defaults set just
            // above.
            if (UserSession.getInstance().isParent()) {
                setupParentView();
            } else if (UserSession.getInstance().isStudent()) {
                setupStudentView();
            } else if (UserSession.getInstance().isTeacher()) {
                setupTeacherView();
            } else if (UserSession.getInstance().isStaff()) {
                setupStaffView();
            } else if (UserSession.getInstance().isIndividualUser()) {
                setupLocationAndGrade();
            }
        } else {
            showLoggedOutState();
        }
        // Applies the class flags chosen by whichever branch ran, including the signed-out branch
        // that clears both.
        updateClassVisibility();
    }

    private void bindUserInfo() {
        if (UserSession.getInstance().isLogin()) {
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            mAvatar.setUrl(userInfo.avatarURL);
            mUserNameView.setText(userInfo.nickName);
            // school and class
            schoolName = userInfo.getSchoolName();
            // Splits on a single space only, so two spaces in a row give an empty entry between
            // them.
            classNames = userInfo.getClassNames().split(" ");
            // arrow
            mArrow.setVisibility(View.GONE);
        } else {
            mUserNameView.setText(getString(R.string.login_now));
            mUserSchoolNameView.setText(getString(R.string.login_tip));
            // arrow
            mArrow.setVisibility(View.VISIBLE);
        }
    }

    private void updateClassVisibility() {
        mClassView.setVisibility(classShown ? View.VISIBLE : View.GONE);
        mJoinClassView.setVisibility(joinClassShown ? View.VISIBLE : View.GONE);
    }

    private void showLoggedOutState() {
        mUserNameView.setVisibility(View.VISIBLE);
        mUserSchoolNameView.setVisibility(View.VISIBLE);
        mUserInfoRoleDesView.setVisibility(View.GONE);
        mTextInformationView.setVisibility(View.GONE);
        mTextBindingView.setVisibility(View.GONE);

        mMessageView.setVisibility(View.GONE);

        // Signed out, neither class row is shown; updateClassVisibility applies this at the end of
        // refreshView.
        classShown = joinClassShown = false;

        mGrowRecordCard.setVisibility(View.GONE);
        mPointCard.setVisibility(View.GONE);
    }

    private void showRoleAndSchool() {
        // The role tag line is shown only when user info exists and its tag is non-empty;
        // otherwise the line is hidden rather than left with old text.
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUserInfo())
                && StringUtils.isNotEmpty(UserSession.getInstance().getUserInfo().tag)) {
            mUserInfoRoleDesView.setVisibility(View.VISIBLE);
            mUserInfoRoleDesView.setText(UserSession.getInstance().getUserInfo().tag);
        } else {
            mUserInfoRoleDesView.setVisibility(View.GONE);
        }
        // The phone-binding prompt and the information text are mutually exclusive: exactly one of
        // them is visible for a signed-in user.
        if (UserSession.getInstance().isPhoneBound()) {
            mTextBindingView.setVisibility(View.GONE);
            mTextInformationView.setVisibility(View.VISIBLE);
        } else {
            mTextBindingView.setVisibility(View.VISIBLE);
            mTextInformationView.setVisibility(View.GONE);
        }
        mUserSchoolNameView.setText(schoolName);
    }

    /**
     * 更新角色切换按钮显示
     */
    private void updateRoleTitle() {
        List<RoleInfo> roles = UserSession.getInstance().getRoleList();
        // With zero or one role the right action is blanked and hidden, e.g. a single-role account
        // sees no switch entry; with two or more only the label text is set here.
        if (StringUtils.isEmpty(roles) || roles.size() <= 1) { // 只有一个角色时，不显示更多
            setRightText("");
            setRightVisible(false);
        } else {
            setRightText("角色切换");
        }
    }

    private void setupTeacherView() {
        setGrowRecordLeaderTitle();
        sharedView.setVisibility(View.VISIBLE);
        // On a smart campus both class rows stay hidden whatever the class state; otherwise
        // exactly one shows, "my class" when the user has a class and "join class" when not.
        if (CampusTypeUtils.isSmartCampus(getContext())) {
            classShown = joinClassShown = false;
        } else {
            if (UserSession.getInstance().hasClass()) {
                classShown = true;
                joinClassShown = false;
            } else {
                classShown = false;
                joinClassShown = true;
            }
        }
    }

    private void setupStaffView() {
        setGrowRecordLeaderTitle();
        sharedView.setVisibility(View.VISIBLE);
        classShown = joinClassShown = false;
    }

    private void setupStudentView() {
        setGrowRecordTitle();
        // Students, like parents, never see the point card; refreshView made it visible just
        // before, so this hide has to come after that reset.
        mPointCard.setVisibility(View.GONE);
        sharedView.setVisibility(View.VISIBLE);
        if (CampusTypeUtils.isSmartCampus(getContext())) {
            classShown = joinClassShown = false;
        } else {
            if (UserSession.getInstance().hasClass()) {
                classShown = true;
                joinClassShown = false;
            } else {
                classShown = false;
                joinClassShown = true;
            }
        }
    }

    private void setupParentView() {
        // This runs after updateRoleTitle in both setupTitle and the role-switch handler, so for a
        // parent the role action ends up hidden even when several roles exist.
        setRightText("");
        setRightVisible(false);
        setGrowRecordTitle();
        mPointCard.setVisibility(View.GONE);
        sharedView.setVisibility(View.VISIBLE);
        if (CampusTypeUtils.isSmartCampus(getContext())) {
            classShown = joinClassShown = false;
        } else {
            if (UserSession.getInstance().hasClass()) {
                classShown = true;
                joinClassShown = false;
            } else {
                classShown = false;
                joinClassShown = true;
            }
        }
    }

    private void setupLocationAndGrade() {
        // Individual users never get the "my class" row; the join row shows unless the campus is a
        // smart campus.
        classShown = false;
        if (CampusTypeUtils.isSmartCampus(getContext())) {
            joinClassShown = false;
        } else {
            joinClassShown = true;
        }
        mGrowRecordCard.setVisibility(View.GONE);
        mPointCard.setVisibility(View.GONE);
        String locationText = UserSession.getInstance().getUserInfo().getCity();
        // A stored city is shown with the normal tag style; with no city the row shows a fixed
        // placeholder text through setTagText instead.
        if (StringUtils.isNotEmpty(locationText)) {
            mSetLocationView.setNormalTagText(locationText);
        } else {
            mSetLocationView.setTagText("未设置");
        }
        mSetLocationView.setVisibility(View.VISIBLE);
        String classText = UserSession.getInstance().getUserInfo().getGradeLevel();
        // Grade level follows the same rule as the city row: the normal tag for a value, the
        // placeholder otherwise.
        if (StringUtils.isNotEmpty(classText)) {
            mSetClassView.setNormalTagText(classText);
        } else {
            mSetClassView.setTagText("未设置");
        }
        mSetClassView.setVisibility(View.VISIBLE);
    }

    private void setGrowRecordTitle() {
        mGrowRecordCard.setTitleRes(R.string.growup_record);
    }

    private void setGrowRecordLeaderTitle() {
        mGrowRecordCard.setTitleRes(R.string.growup_record_leader);
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public boolean hasRightAction() {
        return true;
    }

    @Override
    public void onRightClick(View v) {
        openSwitchUser();
    }

    /**
     * Returns the first item whose messageKey contains messageType as a substring; HashMap
     * iteration order is not fixed, so with several matches which one comes back is not defined,
     * and an empty messageType matches any item.
     */
    private PluginItem findPluginByKey(String messageType) {
        for (PluginItem key : pluginViews.keySet()) {
            if (key.messageKey.contains(messageType)) {
                return key;
            }
        }
        return null;
    }

    private BadgeView getBadge(View parentView) {
        // Shortcut for a text-style badge, which reads "new" when first created.
        return getOrCreateBadge(parentView, CountType.CountType_Text);
    }

    /**
     * 获得Badge并初始化
     */
    private BadgeView getOrCreateBadge(View parentView, CountType type) {
        // The badge is cached in the view's tag, so only the first call for a view applies the
        // style; a later call with another CountType gets the existing badge unchanged.
        BadgeView badge = (BadgeView) parentView.getTag();
        if (badge == null) {
            // 如果为空，创建
            badge = new BadgeView(getActivity(), parentView);
            badge.setBadgePosition(BadgeView.POSITION_CENTER_RIGHT);
            // Places the badge at the right-center of the row, pulled in by 30 dp converted to
            // pixels.
            badge.setBadgeMargin(DensityUtils.dip2px(30.0F), 0);
            parentView.setTag(badge);

            if (CountType.CountType_Text.equals(type)) {
                badge.setText("new");
                badge.setTextSize(10);
            } else if (CountType.CountType_Dot.equals(type)) {
                badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6);
            }
        }
        return badge;
    }

    /**
     * 刷新用户的相关小红点信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateUserProfileEvent event) {
        Logger.debug("EventUpdateUserProfile");
        // A message type here is any event.type contained in either literal, e.g. "sysmsg"; for
        // those only the system badges are recomputed and the plugin list is not reloaded.
        if ("newMyFeed".contains(event.type) || "sysmsg".contains(event.type)) {
            // 1. 更新我的消息列表时，message冒泡
            postProfileChanged(updateBadges(event.type) || hasAnyPluginCount());
        } else {
            // 2. 如果是拉取插件未读信息
            PluginItem item = findPluginByKey(event.type);
            // The empty-type check matters because findPluginByKey would match any item for an
            // empty string.
            if (item != null && !"".equals(event.type)) {
                // Dot-style plugins re-apply the count already held by the plugin, while
                // text-style ones reload the whole plugin list to get fresh counts.
                if (CountType.CountType_Dot.getValue() == item.countType) {
                    applyPluginCount(item);
                } else if (CountType.CountType_Text.getValue() == item.countType) {
                    loadUserProfile();
                }
                // The posted flag is true if a settings or message badge is showing or any plugin
                // row has a count, e.g. no system badges but a plugin at "2" still posts true.
                postProfileChanged(updateBadges(event.type) || hasAnyPluginCount());
            } else {
                // 3. 其他情况，直接刷新
                loadUserProfile();
                postProfileChanged(updateBadges(event.type) || hasAnyPluginCount());
            }
        }
    }

    /**
     * 当修改头像时
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AvatarChangedEvent event) {
        // A null URL leaves the current avatar in place.
        if (event.avatarUrl != null) {
            mAvatar.setUrl(event.avatarUrl);
        }
    }

    /**
     * 角色切换
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SwitchRoleEvent event) {
        // Title first, then refreshView, so a parent's setup can hide the role action that
        // updateRoleTitle may have labelled.
        updateRoleTitle();
        refreshView();
    }

    public void loadUserProfile() {
        // fragment 已销毁或还未初始化时直接返回
        if (getActivity() == null) {
            return;
        }
        // The key includes the user id, so each account reads and writes its own cached plugin
        // response.
        final String cacheKey = "userProfile" + UserSession.getInstance().getUserId();
        Logger.debug("updateUserProfileFromDBAndNet from db and net");
        // mergeDelayError lets the cached response come through and be shown even if the network
        // request fails; the error reaches the error callback only after the cache source has
        // completed.
        Observable.mergeDelayError(Observable
                .create(new Observable.OnSubscribe<GetUserProfilePluginListRsp>() {
                    //链接并订阅
                    @Override
                    public void call(Subscriber<? super GetUserProfilePluginListRsp> subscriber) {
                        GetUserProfilePluginListRsp resp = SharedPreferencesUtils
                                .getObject(MainApplication.getContext(), cacheKey, GetUserProfilePluginListRsp.class);
                        // With nothing cached this source completes without emitting, and only the
                        // network response can populate the list.
                        if (null != resp) {
                            Logger.debug("subscriber from db");
                            subscriber.onNext(resp);
                        }
                        subscriber.onCompleted();
                    }
                }), NetworkManager.getInstance().getUserProfilePluginList().doOnNext(new Action1<GetUserProfilePluginListRsp>() {
                    @Override
                    public void call(GetUserProfilePluginListRsp rsp) {
                        Logger.debug("doOnNext from net and save:" + rsp);
                        if (rsp != null) {
                            profileLoaded = true;
                        }
                        // Every network response replaces the cache, so the next load starts from
                        // the latest server data.
                        SharedPreferencesUtils
                                .saveObject(MainApplication.getContext(), cacheKey, rsp);
                    }
                }))
                .distinct().map(new Func1<GetUserProfilePluginListRsp, ArrayList<Plugin>>() {
                    @Override
                    public ArrayList<Plugin> call(GetUserProfilePluginListRsp rsp) {
                        // A response without a plugin list maps to an empty list, which
                        // showPlugins treats as "hide the container".
                        final ArrayList<Plugin> pluginList = rsp.getPluginList() == null ? new ArrayList<Plugin>() : (ArrayList<Plugin>) rsp.getPluginList();
                        Logger.debug("map:" + pluginList);
                        return pluginList;
                    }
                }).compose(this.<ArrayList<Plugin>>bindToLifecycle()).subscribe(new Action1<ArrayList<Plugin>>() {
            @Override
            public void call(ArrayList<Plugin> plugins) {//观察者订阅并收到事件
                Logger.debug("updateUserProfileUI");
                // Rebuilding happens only when the list differs from the one last shown, e.g. a
                // cached list followed by an equal network list leaves the existing rows
                // untouched.
                if (!UserMainFragment.this.plugins.equals(plugins)) {
                    UserMainFragment.this.plugins = plugins;
                    showPlugins(plugins);
                } else {
                    Logger.debug("same plugins");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onLoadError(throwable);
            }

            public void onLoadError(Throwable e) {

            }
        });
    }

    /**
     * For an empty or null list, the container is emptied and hidden, and pluginViews cleared with
     * it, so hasAnyPluginCount no longer sees the old items.
     */
    private synchronized void showPlugins(ArrayList<Plugin> plugins) {
        // Both branches empty the container and the map together, keeping pluginViews in step with
        // the rows on screen.
        if (StringUtils.isNotEmpty(plugins)) {
            mUserProfileContainer.removeAllViews();
            pluginViews.clear();
            // Plugin data is converted to PluginItem objects, which carry the title, icon, message
            // key and count type used below.
            final List<PluginItem> items = PluginItem.fromPlugins(plugins);
            for (PluginItem item : items) {
                addPluginView(item);
            }
            mUserProfileContainer.setVisibility(View.VISIBLE);
        } else {
            mUserProfileContainer.removeAllViews();
            pluginViews.clear();
            mUserProfileContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 更新系统小红点
     *
     * @param messageType newMyFeed、sysmsg
     */
    private boolean updateBadges(String messageType) {
        boolean result = false;
        // The settings badge depends only on a pending app update or new feature, not on
        // messageType, so it is recomputed on every call.
        if (AppUpdateManager.getInstance().hasNewVersion()
                || NewFeatureManager.getInstance().hasNewFeature(MainApplication.getApplication())) {

            getBadge(commonsetLayout).show();
            result = true;
        } else {
            getBadge(commonsetLayout).hide();
        }
        // The message badge is touched only for message types; other calls leave it as it was.
        if ("newMyFeed".contains(messageType) || "sysmsg".contains(messageType)) {
            // Either kind of new message shows the dot, and the dot is hidden only when both
            // report nothing.
            if (CountBean.hasNewMsg("newMyFeed") || CountBean.hasNewMsg("sysmsg")) {
                getOrCreateBadge(mMessageView, CountType.CountType_Dot).show();
                result = true;
            } else {
                getOrCreateBadge(mMessageView, CountType.CountType_Dot).hide();
            }
        }
        return result;
    }

    private boolean hasAnyPluginCount() {
        for (PluginItem item : pluginViews.keySet()) {
            // A count counts only when non-empty and not "0", e.g. "3" returns true while "0" or
            // an empty text does not.
            if (StringUtils.isNotEmpty(item.countText) && !"0".equals(item.countText)) {
                return true;
            }
        }
        return false;
    }

    public void postProfileChanged(boolean hasCount) {
        // Always posted under the "profile" key, carrying whether anything on this page has an
        // unread indicator.
        EventBus.getDefault().post(new ProfileBadgeEvent("profile", hasCount));
    }

    private void addPluginView(final PluginItem item) {
        final View userProfileItem = View.inflate(BaseApplication.getContext(), R.layout.user_profile_item, null);
        if (userProfileItem == null || item == null) {
            return;
        }
        // Registered before any lookup, because applyPluginCount below finds the row through this
        // map.
        pluginViews.put(item, userProfileItem);
        View groupView = userProfileItem.findViewById(R.id.user_profile_group);
        if (groupView != null) {
            groupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is reported with the plugin title before the plugin is opened.
                    StatisticsEvent.MINE_DYNAMIC_PLUGIN_ITEM.report(item.title);
                    item.open(getActivity());
                }
            });
        }
        final ImageView imageView = (ImageView) userProfileItem.findViewById(R.id.user_profile_icon);
        if (imageView != null) {
            ImageLoaderHelper.displayImage(item.iconUrl, imageView, R.color.gray_background);
        }
        final TextView textView = (TextView) userProfileItem.findViewById(R.id.user_profile_text);
        if (textView != null) {
            textView.setText(item.title);
        }
        mUserProfileContainer.addView(userProfileItem);
        // Runs after the row is in the container so the badge attaches to a laid-out child.
        applyPluginCount(item);
    }

    private void applyPluginCount(PluginItem item) {
        View userProfileItem = pluginViews.get(item);
        // The count comes from the plugin data itself, so the badge shows what was last loaded,
        // not a fresh server value.
        applyCountBadge(item.plugin.getCount(), userProfileItem);
    }

    private void applyCountBadge(final Count count, View userProfileItem) {
        // Badges need an activity context; a detached fragment shows nothing.
        if (getActivity() == null) {
            return; // Maybe fragment disconnected
        }
        if (userProfileItem == null || count == null) {
            return;
        }
        // BadgeHelper decides how to display the count; this listener only sets position, margin
        // and size on the badge it hands back.
        BadgeHelper.showCount(count, getActivity(), userProfileItem, new BadgeHelper.OnBadgeCreatedListener() {
            @Override
            public void onBadgeCreated(BadgeView badge) {
                badge.setBadgePosition(BadgeView.POSITION_CENTER_RIGHT);
                badge.setBadgeMargin(DensityUtils.dip2px(30.0F), 0);
                //设置badge大小
                if (count != null && count.getType() == CountType.CountType_Dot) {
                    badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6);
                } else {
                    badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                }
            }
        });
    }

    @OnClick(R.id.imgView_user_avatar)
    public void toUserDetails(View v) { // 查看用户详情
        // Signed in, the avatar opens the details screen; signed out, a pending route is stored
        // before the login screen opens.
        if (loggedIn) {
            Logger.debug("goto user details");
            StatisticsEvent.MINE_PAGE_ITEM_INFO.report();
            startActivity(new Intent(getActivity(), UserDetailsActivity.class));
        } else {
            Logger.debug("goto login");
            PendingRouteManager.getInstance().setPendingRoute("yxy://main", "profile", true);
            Navigator.toLogin(mActivity);
        }
    }

    private void openSwitchUser() { // 角色切换列表
        List<RoleInfo> roles = UserSession.getInstance().getRoleList();
        // An empty role list shows an error toast, a single role does nothing, and two or more
        // open the role switch screen.
        if (StringUtils.isEmpty(roles)) {
            ToastUtils.showToast("role list error");
        } else if (roles.size() != 1) { // 只有一个角色时，不进入
            startActivity(new Intent(getActivity(), SwitchUserActivity.class));
            StatisticsEvent.MINE_PAGE_SWITCH_USER.report();
        }
    }

    @OnClick(R.id.rl_my_message)
    public void clickMessageView(View view) { // 我的消息
        Navigator.toMyMessage(getActivity());
        StatisticsEvent.ALBUM_MESSAGE_BTN.report();
    }

    @OnClick(R.id.rl_my_class)
    public void clickClassNameView(View view) { // 我的班级：班级信息
        // Null until bindUserInfo has run for a signed-in user, in which case the tap does
        // nothing.
        if (classNames != null) {
            Navigator.toClassInfo(getActivity(), classNames);
            StatisticsEvent.USER_DETAIL_CLASS_INFO.report();
        }
    }

    @OnClick(R.id.rl_join_class)
    public void clickJoinClass() { //加入班级点击
        Navigator.toJoinClass(getActivity());
    }

    @OnClick(R.id.item_set_class)
    public void clickToSetGrade(View view) {//设置年级
        StatisticsEvent.MINE_LEARNINGSTAGE.report();
        Intent intent = new Intent(getActivity(), SetGradeActivity.class);
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.item_set_location)
    public void clickToSetLocation(View view) {//设置城市
        StatisticsEvent.MINE_MYAREA.report();
        Intent intent = new Intent(getActivity(), SetCityActivity.class);
        String strCity = UserSession.getInstance().getUserInfo().getCity();
        // The current city is passed along only when set, so the picker gets no extra for a user
        // without a city.
        if (StringUtils.isNotEmpty(strCity)) {
            intent.putExtra("Selected_City", strCity);
        }
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.rl_user_perform)
    public void gotoGrowRecord(View view) {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // Without user info the tap does nothing and nothing is reported.
        if (StringUtils.isNotEmpty(userInfo)) {
            StatisticsEvent.MINE_PAGE_ITEM_RECORD_ALBUN.report();
            Navigator.toGrowRecord(getActivity(), UserSession.getInstance().getUserId(), userInfo.getAvatarURL(),
                    userInfo.getNickName(), userInfo.getTag());
        }
    }

    @OnClick(R.id.item_commonset)
    public void gotoCommonSetActivity(View view) {
        StatisticsEvent.MINE_PAGE_ITEM_COMMONSET.report();
        startActivity(new Intent(getActivity(), CommonSetActivity.class));
    }

    @OnClick(R.id.rl_mine_point)
    public void goGraden(View view) { // 花园
        if (UserSession.getInstance().getRole() != null) {
            // The report is sent before the role switch, so it is counted even for roles that open
            // no screen.
            StatisticsEvent.MINE_PAGE_FLOWER_GARDEN.report(UserSession.getInstance().getRoleName());
            switch (UserSession.getInstance().getRole()) {
                // Teachers get the point card, Staff and SchoolManager the rank list; any other
                // role opens nothing.
                case Teacher:
                    startActivity(new Intent(getActivity(), PointCardActivity.class));
                    break;
                case Staff:
                case SchoolManager:
                    startActivity(new Intent(getActivity(), GardenerRankListActivity.class));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 分享
     */
    @OnClick(R.id.item_share)
    public void share(View v) {
        StatisticsEvent.MINE_PAGE_INVITE.report();
        // The image URL has no fallback, while title, content and target URL fall back to string
        // resources when the online config lacks them.
        String imageUrl = OnlineConfigManager.getInstance().getConfig("share_image_url");
        String default_title = getString(R.string.app_default_share_title);
        String title = OnlineConfigManager.getInstance().getConfig("share_title", default_title);
        String default_content = getString(R.string.app_default_share_content);
        String content = OnlineConfigManager.getInstance().getConfig("share_content", default_content);
        String default_url = getString(R.string.app_default_share_targeturl);
        String target_url = OnlineConfigManager.getInstance().getConfig("share_target_url", default_url);
        final ShareManager shareDialog = ShareManager.builder()
                .setImageUrl(imageUrl)
                .setTitle(title)
                .setContent(content)
                .setTargetUrl(target_url)
                .build();
        shareDialog.show(getActivity(), new ShareManager.OnShareItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each chosen platform is reported twice, to the app's statistics and to Answers
                // as a share event.
                StatisticsEvent.INVATE_PLATFORM.report(shareDialog.getPlatformName(position));
                Answers.getInstance().logShare(new ShareEvent().putMethod(shareDialog.getPlatformName(position)));
            }
        });
    }

    @Override
    public void onVisibleChanged(boolean isVisibleNow, boolean isVisibleBefore) {
        super.onVisibleChanged(isVisibleNow, isVisibleBefore);

        // The page is refreshed on every visibility change, both when it appears and when it is
        // hidden.
        refreshView();
        // The plugin list is fetched only when the page becomes visible and no network response
        // has arrived yet.
        if (isVisibleNow && !profileLoaded) {
            loadUserProfile();
        }
        // The tip shows once: the key's presence marks it as shown, and the stored false value
        // itself is never read here.
        if (!SharedPreferencesUtils.contains(mActivity, "my_message_tip") && loggedIn && isVisibleNow) {
            SharedPreferencesUtils.put(mActivity, "my_message_tip", false);
            // Delayed by 100 ms so the message row has its final position on screen before it is
            // measured.
            mMessageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    mMessageView.getLocationOnScreen(location);//获取在屏幕上的绝对坐标

                    ClassTipView tip = new ClassTipView(mActivity);
                    // Screen coordinates include the status bar, so its height is subtracted; e.g.
                    // row top 400, status bar 60 and a 150 px dimension give an area from 340 to
                    // 490.
                    tip.setTipArea(location[1] - DensityUtils.getStatusBarHeight(),
                            location[1] + getResources().
                                    getDimensionPixelSize(R.dimen.timer_heigth) - DensityUtils.getStatusBarHeight());

                    tip.setImageView(R.drawable.my_message_tip);
                    TipViewUtils.show(mRootView, tip);
                }
            }, 100);
        }
    }


}
