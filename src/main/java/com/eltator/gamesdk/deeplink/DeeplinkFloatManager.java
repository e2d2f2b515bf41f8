/*
 * Manages one draggable floating button, held in a PopupWindow over an activity, that opens a
 * fixed deep link when tapped. show creates the popup. The touch handler moves the popup with the
 * finger and, on release, snaps it to the left or right screen edge and swaps the icon to match.
 * hideButton and showButton toggle visibility without removing the popup, while dismissFloat
 * removes it, records a user dismissal and resets all drag coordinates. A click reports to a
 * server service and opens the link only if a specific app is installed; otherwise it dismisses
 * the float. All state lives in one lazily created instance, and show must run before the activity
 * is used.
 */
package com.eltator.gamesdk.deeplink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.eltator.gamesdk.net.service.SystemService;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.TwUtils;

public class DeeplinkFloatManager implements View.OnClickListener, View.OnTouchListener, ViewTreeObserver.OnPreDrawListener {
    private Activity activity;
    private ImageButton floatButton;
    private RelativeLayout floatLayout;
    private PopupWindow popupWindow;

    /**
     * Screen size in pixels, read each time show runs; snapping compares the button's position
     * with half the width.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Refreshed before every draw by onPreDraw.
     */
    private int buttonWidth;
    private int buttonHeight;
    /**
     * Raw screen coordinates of the finger at ACTION_DOWN; every move is measured from them.
     */
    private int downRawX;
    private int downRawY;
    private int windowX;
    private int windowY;
    /**
     * Where the next drag starts. On release startX becomes the snapped edge (0 or screenWidth)
     * and startY becomes the last dragged y.
     */
    private int startX;
    private int startY;

    /**
     * True while the button is meant to be visible; show returns at once while it is set.
     */
    private boolean shown = false;
    /**
     * Set by dismissFloat only when it removes a showing popup; it blocks showButton until show
     * clears it.
     */
    private boolean dismissedByUser = false;
    private static final String SIDE_LEFT = "left";
    private static final String SIDE_RIGHT = "right";
    private String side = SIDE_LEFT;

    private static DeeplinkFloatManager instance;
    private  final String deeplinkUrl = "qqnews://article_9528?act=restore&from=examplesdk";

    private String tag;

    private DeeplinkFloatManager() {

    }

    /**
     * 松手紧贴边缘
     *
     * @param event 事件
     */
    private void snapToEdge(View view, MotionEvent event) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        // Halves the width with a shift. Example: on a 1080 px screen the half is 540, so a button
        // at x 500 snaps left and one at x 600 snaps right.
        if (xy[0] < screenWidth >> 1) {
            // 左侧
            startX = 0;
            side = SIDE_LEFT;
            popupWindow.update((int) -event.getRawX(), startY, -1, -1);
        } else {
            // 右侧
            side = SIDE_RIGHT;
            startX = screenWidth;
            // A width and height of -1 in update keep the popup's current size.
            popupWindow.update(screenWidth, startY, -1, -1);
        }
        updateIcon(side);
    }

    /**
     * 根据贴边状态更新图标
     *
     * @param state 贴边方向
     */
    private void updateIcon(String state) {
        int leftResId = TwUtils.addRInfo("drawable", "eltator_deeplink_left");
        // Any side other than SIDE_RIGHT keeps the left icon.
        int resId = leftResId;
        if (state.equals(SIDE_RIGHT)) {
            resId = TwUtils.addRInfo("drawable", "eltator_deeplink_right");
        }
        Drawable drawable = activity.getResources().getDrawable(resId);
        floatButton.setBackground(drawable);
    }

    public static DeeplinkFloatManager getInstance() {
        if (null == instance) {
            instance = new DeeplinkFloatManager();
        }
        return instance;
    }

    /**
     * 初始化屏幕尺寸
     */
    private void initScreenSize() {
        screenWidth = (int) TwUtils.getScreenWidth(activity);
        screenHeight = (int) TwUtils.getScreenHeight(activity);
    }

    /**
     * Returns true only on release after a move of 5 px or more on either axis, which consumes the
     * event so onClick does not fire. Example: down at (100,300) and up at (103,302) gives moves
     * of 3 and 2, so it returns false and a click follows.
     */
    private boolean handleTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The new position is the finger's offset since down plus the drag's start.
                // Example: startY 50, down y 400, move y 520 gives windowY 170.
                windowX = (int) event.getRawX() - downRawX + startX;
                windowY = (int) event.getRawY() - downRawY + startY;
                popupWindow.update(windowX, windowY, -1, -1);
                break;
            case MotionEvent.ACTION_UP:
                // windowY is saved before snapping so the next drag resumes at this height.
                startY = windowY;
                snapToEdge(v, event);
                int moveX = (int) event.getRawX() - downRawX;
                int moveY = (int) event.getRawY() - downRawY;
                // 拖动超过阈值时拦截点击
                return Math.abs(moveX) >= 5 || Math.abs(moveY) >= 5;
        }
        return false;
    }

    private void createFloatView() {
        shown = true;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        floatLayout = (RelativeLayout) inflater.inflate(TwUtils.addRInfo("layout", "eltator_deeplink_float"), null, false);
        // The popup is anchored to the decor view's first child and shown on the left with an x of
        // 0 and a y offset of 50.
        View parent = ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
        floatButton = floatLayout.findViewById(TwUtils.addRInfo("id", "eltator_deeplink_IB"));
        floatButton.setOnTouchListener(this);
        floatButton.setOnClickListener(this);
        // Each show builds a new button and layout, so the listeners are attached again every
        // time.
        floatButton.getViewTreeObserver().addOnPreDrawListener(this);
        popupWindow = new PopupWindow(floatLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(parent, Gravity.LEFT, 0, 50);
    }

    /**
     * 释放资源
     */
    public void dismissFloat() {
        // The popup counts as dismissed by the user only if it was showing, but the drag
        // coordinates are reset in every case so a new popup starts from zero.
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
            shown = false;
            dismissedByUser = true;
        }
        downRawX = 0;
        downRawY = 0;
        windowX = 0;
        windowY = 0;
        startX = 0;
        startY = 0;
    }

    /**
     * 显示浮层
     */
    public void show(Activity activity) {
        if (shown) {
            return;
        }
        // A popup left attached by hideButton() is removed first. An explicit show() clears the
        // user dismissal that blocks showButton().
        dismissFloat();
        dismissedByUser = false;
        this.activity = activity;
        this.tag = "c_a";
        initScreenSize();
        createFloatView();
    }

    public void hideButton() {
        if (null != floatButton) {
            // Only hides the button; the popup stays attached until show() or dismissFloat().
            floatButton.setVisibility(View.INVISIBLE);
            shown = false;
        }
    }

    /**
     * Does nothing after a user dismissal, or before the first show, when floatButton is still
     * null.
     */
    public void showButton() {
        if (dismissedByUser) {
            return;
        }
        if (null != floatButton) {
            floatButton.setVisibility(View.VISIBLE);
            shown = true;
        }
    }

    @Override
    public void onClick(View v) {
        Log.d("examplesdk","点击了");
        // When the app is missing, the float is dismissed instead, so later showButton calls are
        // blocked until show runs again.
        if (!CommonFunctionUtils.isAppInstalled(activity, "com.tencent.news")) {
            // 未安装腾讯新闻
            // 释放控件
            dismissFloat();
            return;
        }
        // 腾讯新闻跳转回调
       SystemService.getInstance().zhtUpdate(CommonFunctionUtils.getAgentId(activity),CommonFunctionUtils.getSiteId(activity), TwBaseInfo.gAppId);
       Intent intent=new Intent();
        intent.setData(Uri.parse(deeplinkUrl));
        // startActivity throws ActivityNotFoundException if no activity handles the URI.
        activity.startActivity(intent);

    }

    @Override
    public boolean onPreDraw() {
        // Returning true lets the pending draw go ahead.
        buttonWidth = floatButton.getMeasuredWidth();
        buttonHeight = floatButton.getMeasuredHeight();
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on any view other than the float button are not consumed.
        if (v == floatButton) {
            return handleTouch(v, event);
        }
        return false;
    }
}
