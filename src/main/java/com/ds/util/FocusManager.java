/*
 * Moves D-pad focus among registered views on a screen that may be turned by ±90 degrees, and
 * turns clicks on a focused play-area flipper into operator dialogs. Views join the focusables
 * list with a priority, either through register or, for locked play areas, through bindFlipper. On
 * an arrow key, handleKeyNavigation sorts that list, measures every candidate in rotated screen
 * coordinates and requests focus on the view it picks. Confirming a dialog writes to one of the
 * PlayerConfig settings maps, saves the whole map as JSON through SpUtils and restarts the
 * affected flippers.
 */
package com.ds.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.ds.batch.ContentInfo;
import com.ds.batch.DownloadBatch2;
import com.ds.event.StopLoopEvent;
import com.ds.launcher.HomeActivity;
import com.ds.launcher.db.R;
import com.ds.net.bean.LoginBean;
import com.ds.net.lan.LanMessenger;
import com.ds.ui.EtbViewFlipper;
import com.ds.ui.MediaGroup;
import com.ds.ui.PlayItem;
import com.ds.ui.PriceListView;
import com.ds.ui.adapter.ImageListAdapter;
import com.ds.ui.dialog.ImageListDialog;
import com.ds.ui.dialog.PriceOprDialog;

import app.sync.ProductPrices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class FocusManager {
    /**
     * When true, handleKeyNavigation builds a text description of the focused view's position and
     * size.
     */
    boolean debugLog = false;
    private HomeActivity activity;
    /**
     * Registered views with their priorities. Lookups match on the view alone, and each arrow key
     * re-sorts the list in place.
     */
    private List<FocusEntry> focusables = new ArrayList<>();
    /**
     * Holds the last PriceOprDialog opened by onFlipperClick. Both of that dialog's callbacks
     * dismiss it through this field, so they depend on it being set before they run.
     */
    private PriceOprDialog popup;

    public FocusManager(HomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Pairs a view with a priority. Because equality compares only the view, a probe built with
     * priority 0 finds an entry whatever its stored priority, and the list's contains and remove
     * calls depend on this.
     */
    public class FocusEntry implements Comparable<FocusEntry> {
        //优先级
        int priority;
        View view;

        public FocusEntry(View view,
                          int priority) {
            this.view = view;
            this.priority = priority;
        }

        /**
         * Sorts by descending priority. For example, comparing an entry of priority 5 with one of
         * priority 2 gives 2 - 5 = -3, so the priority-5 entry comes first.
         */
        @Override
        public int compareTo(FocusEntry o) {
            //降序
            return o.priority - priority;
        }

        @Override
        public boolean equals(Object other) {

            // Priority is ignored, so two entries for the same view count as equal.
            if (other instanceof FocusEntry) {
                FocusEntry fv = (FocusEntry) other;
                return this.view.equals(fv.view);
            }
            return false;
        }

    }

    /**
     * Returns true for every arrow key it handles, even when no target is found and focus stays
     * put. It returns false for other keys, and for left and right when no registered view has
     * focus. The outer checks read the event's key code, while the direction switches read the
     * keyCode argument.
     */
    public boolean handleKeyNavigation(int keyCode, KeyEvent result, View focusView) {
        if (focusables == null) return false;

        // Left and right are left to default handling unless a registered view holds focus, so
        // unregistered widgets keep their normal horizontal navigation.
        if (result.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT ||
                result.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            //左右键仅在已注册的控件持有焦点时处理
            if (focusView == null
                    || !focusables.contains(new FocusEntry(focusView, 0))) {
                return false;
            }
        }

        if (result.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP ||
                result.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN ||
                result.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                || result.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            //数据排序
            Collections.sort(focusables);
            // The sort above orders the list by descending priority. Every candidate loop below
            // replaces its pick only on a strictly smaller distance, so when two views are equally
            // close, the higher-priority one wins.
            View shouldFocused = null;
            // Nothing registered has focus, so the search starts from a reference point on the
            // screen edge opposite the key's direction.
            if (focusView == null
                    || !focusables.contains(new FocusEntry(focusView, 0))) {
                int centerX = 0;
                int centerY = 0;

                // At ±90 degrees the content is laid out in the rotated frame, so width and height
                // are swapped to get that frame's extents.
                boolean screenPortrait = Math.abs(PlayerConfig.rotation) == 90;

                if (screenPortrait) {
                    centerX = PlayerConfig.screenHeight;
                    centerY = PlayerConfig.screenWidth;
                } else {
                    centerX = PlayerConfig.screenWidth;
                    centerY = PlayerConfig.screenHeight;
                }

                //以按键方向的对侧屏幕边缘中点为参考点
                switch (keyCode) {
                    // For example, on a 1920x1080 landscape screen, UP uses (960, 1080), the
                    // middle of the bottom edge, so focus enters from the bottom. DOWN uses (960,
                    // 0), LEFT uses (1920, 540) and RIGHT uses (0, 540).
                    case KeyEvent.KEYCODE_DPAD_UP:
                        centerX = centerX / 2;
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        centerX = centerX / 2;
                        centerY = 0;
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        centerY = centerY / 2;
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        centerX = 0;
                        centerY = centerY / 2;
                        break;
                    // Reached only when keyCode is not one of the four arrows. The screen origin
                    // is then used.
                    default:
                        centerX = 0;
                        centerY = 0;
                        break;
                }
                // Picks the focusable registered view whose centre is nearest the reference point.
                for (FocusEntry fv : focusables) {
                    View view = fv.view;
                    if (!view.isFocusable()) continue;
                    if (shouldFocused == null
                            || LauncherUtils.distance(centerX(view), centerY(view), centerX,
                            centerY) < LauncherUtils.distance(centerX(shouldFocused), centerY(shouldFocused), centerX, centerY)) {
                        shouldFocused = view;
                    }
                }
            } else {
                //获取当前焦点元素长度,以及十字轴方向上长度
                int length = getMainLength(focusView);
                int crossLength = getCrossLength(focusView);

                //获取当前焦点元素左边坐标原点
                int focusX = getScreenX(focusView);
                int focusY = getScreenY(focusView);
                if (debugLog) {
                    String focusInfo = "focus=" + focusView + "[" + focusX + "," + focusY + " " + length + "-" + crossLength + "]";
                }

                switch (keyCode) {
                    // A candidate must have its centre above the focused view's top edge and its
                    // bottom edge above the focused bottom edge. For example, if the focus has top
                    // 500 and height 200, a view centred at 450 with bottom 480 qualifies, while
                    // one centred at 520 does not.
                    case KeyEvent.KEYCODE_DPAD_UP:
                        //遍历所有
                        for (FocusEntry fv : focusables) {
                            View view = fv.view;
                            //不选中当前
                            if (view == focusView) continue;

                            if (!view.isFocusable()) continue;

                            // Views with zero width are skipped, because they have no area to land
                            // on.
                            if (view.getWidth() == 0) continue;

                            //上选中焦点控件，应该位于焦点控件上方
                            if (centerY(view) > focusY) continue;

                            //view 下边距小于 focusview的下边距
                            int viewBottom = getScreenY(view) + getCrossLength(view);
                            if (viewBottom >= focusY + crossLength) continue;

                            if (shouldFocused == null) {
                                shouldFocused = view;
                            } else {
                                //选取距离原焦点最近的焦点对象
                                if (distance(view, focusView) < distance(shouldFocused, focusView)) {
                                    shouldFocused = view;
                                }
                            }
                        }
                        break;
                    // This mirrors UP. The candidate's centre must be at or below the focused
                    // bottom edge, and its top must be strictly below the focused top.
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        //遍历所有
                        for (FocusEntry fv : focusables) {
                            View view = fv.view;
                            //不选中当前
                            if (view == focusView) continue;

                            if (!view.isFocusable()) continue;

                            if (view.getWidth() == 0) continue;

                            //下选中焦点控件，应该位于焦点控件下方
                            if (centerY(view) < focusY + crossLength) continue;

                            //view 的上边距不能小于 focusView的上边距
                            int viewTop = getScreenY(view);
                            if (viewTop <= focusY) continue;

                            if (shouldFocused == null) {
                                shouldFocused = view;
                            } else {
                                //选取距离原焦点最近的焦点对象
                                if (distance(view, focusView) < distance(shouldFocused, focusView)) {
                                    shouldFocused = view;
                                }
                            }
                        }
                        break;
                    // The candidate's centre must be left of the focused left edge, and its right
                    // edge must be left of the focused right edge.
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        //遍历所有
                        for (FocusEntry fv : focusables) {
                            View view = fv.view;
                            //不选中当前
                            if (view == focusView) continue;

                            if (!view.isFocusable()) continue;

                            if (view.getWidth() == 0) continue;

                            //左选中焦点控件，应该位于焦点控件左方
                            if (centerX(view) > focusX) continue;

                            int viewRight = getScreenX(view) + getMainLength(view);
                            //view 的右边距须小于 focusView的右边距
                            if (viewRight >= focusX + length) continue;

                            if (shouldFocused == null) {
                                shouldFocused = view;
                            } else {
                                //选取距离原焦点最近的焦点对象
                                if (distance(view, focusView) < distance(shouldFocused, focusView)) {
                                    shouldFocused = view;
                                }
                            }
                        }
                        break;
                    // The candidate's centre must be at or past the focused right edge, and its
                    // left edge must be strictly right of the focused left edge.
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        //遍历所有
                        for (FocusEntry fv : focusables) {
                            View view = fv.view;
                            //不选中当前
                            if (view == focusView) continue;

                            if (!view.isFocusable()) continue;

                            if (view.getWidth() == 0) continue;

                            //右选中焦点控件，应该位于焦点控件右方
                            if (centerX(view) < focusX + length) continue;

                            //view 的左边距不能小于 focusView的左侧
                            int viewLeft = getScreenX(view);
                            if (viewLeft <= focusX) continue;

                            if (shouldFocused == null) {
                                shouldFocused = view;
                            } else {
                                //选取距离原焦点最近的焦点对象
                                if (distance(view, focusView) < distance(shouldFocused, focusView)) {
                                    shouldFocused = view;
                                }
                            }
                        }
                        break;
                }

                //当无匹配控件时，选取所有控件中距离焦点控件最近的控件
                if (shouldFocused == null && !focusables.isEmpty()) {
                    for (FocusEntry entry : focusables) {
                        //不选中当前
                        if (entry.view != focusView) {
                            if (shouldFocused == null) {
                                shouldFocused = entry.view;
                            } else {
                                if (distance(entry.view, focusView) < distance(shouldFocused, focusView)) {
                                    shouldFocused = entry.view;
                                }
                            }
                        }
                    }
                }
            }

            if (shouldFocused != null) {
                shouldFocused.requestFocus();
            }
            // The arrow key is consumed whether or not a target was found.
            return true;
        }
        return false;
    }

    /**
     * Asks for confirmation before marking the product sold out. On confirm, the product id is
     * stored as 1 in soldOutSettings, the map is saved, the flipper loses focus and every price
     * flipper for that product restarts.
     */
    private void showSoldOutDialog(final EtbViewFlipper flipper,
                                   final int productIntegerId) {
        final AlertDialog mAlertDialog = new AlertDialog.Builder(flipper.getContext()).setTitle(R.string.hint)
                .setMessage(R.string.sold_out_hint)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, (dia, which) ->
                {
                    try {
                        PlayerConfig.soldOutSettings.put(String.valueOf(productIntegerId), 1);
                        // The whole map is saved under "file_ad_config" /
                        // "product_sold_out_settings", the same key written by the other sold-out
                        // paths in this class.
                        SpUtils.putValue("file_ad_config", "product_sold_out_settings", LanMessenger.gson.toJson(PlayerConfig.soldOutSettings));
                        flipper.clearFocus();
                        refreshProductFlippers(productIntegerId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }).create();
        mAlertDialog.show();
        activity.setInfoDialog(mAlertDialog);
        // The button is looked up only after show(), which builds the dialog's views. Focusing
        // Cancel means an immediate D-pad confirm cancels instead of applying.
        Button btn = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (btn != null) {
            btn.requestFocus();
        }

        // In portrait the dialog becomes a square 80% of screenHeight on each side, for example
        // 864x864 for a height of 1080. Its decor view is then rotated to match the content.
        Window window = mAlertDialog.getWindow();
        View decorView = window.getDecorView();
        boolean screenPortrait = Math.abs(PlayerConfig.rotation) == 90;
        if (decorView != null && screenPortrait) {
            window.setLayout((int) (0.8d * PlayerConfig.screenHeight), (int) (0.8d * PlayerConfig.screenHeight));
            decorView.setRotation(PlayerConfig.rotation);
        }
    }

    /**
     * 商品卖完角标
     */
    private void showSoldOutToggleDialog(final EtbViewFlipper flipper,
                                         final int productIntegerId,
                                         final boolean soldOut) {
        // Works like showSoldOutDialog, except that soldOut chooses both the message and the
        // stored value: 1 sets the label and 0 clears it.
        final AlertDialog mAlertDialog = new AlertDialog.Builder(flipper.getContext()).setTitle(R.string.hint)
                .setMessage(soldOut ? R.string.sold_out_hint : R.string.cancel_sold_out_label_hint)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, (dia, which) ->
                {
                    try {
                        if (soldOut) {
                            PlayerConfig.soldOutSettings.put(String.valueOf(productIntegerId), 1);
                        } else {
                            PlayerConfig.soldOutSettings.put(String.valueOf(productIntegerId), 0);
                        }
                        SpUtils.putValue("file_ad_config", "product_sold_out_settings", LanMessenger.gson.toJson(PlayerConfig.soldOutSettings));
                        //通知所有价格标签播放对象刷新
                        refreshProductFlippers(productIntegerId);

                        flipper.clearFocus();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }).create();
        mAlertDialog.show();
        activity.setInfoDialog(mAlertDialog);
        Button btn = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (btn != null) {
            btn.requestFocus();
        }

        Window window = mAlertDialog.getWindow();
        View decorView = window.getDecorView();
        boolean screenPortrait = Math.abs(PlayerConfig.rotation) == 90;
        if (decorView != null && screenPortrait) {
            window.setLayout((int) (0.8d * PlayerConfig.screenHeight), (int) (0.8d * PlayerConfig.screenHeight));
            decorView.setRotation(PlayerConfig.rotation);
        }
    }

    /**
     * Converts raw screen coordinates into the rotated content's frame when rotation is ±90, and
     * otherwise returns the same array. For example, at -90 with screenHeight 1080, a view at raw
     * (100, 300) with height 50 maps to (1080-300-50, 100) = (730, 100). Subtracting the view's
     * size moves the reported corner to the rotated top-left. Children of PriceListView skip that
     * subtraction, and the length helpers likewise keep their sizes unswapped.
     */
    private static int[] rotateLocation(int[] location, View container) {
        boolean rotated = Math.abs(PlayerConfig.rotation) == 90;
        if (!rotated) return location;
        int[] rotatedLocation = new int[2];
        if (PlayerConfig.rotation < 0) {
            if (container.getParent() instanceof PriceListView) {
                rotatedLocation[0] = PlayerConfig.screenHeight - location[1];
                rotatedLocation[1] = location[0];
            } else {
                rotatedLocation[0] = PlayerConfig.screenHeight - location[1] - container.getHeight();
                rotatedLocation[1] = location[0];
            }
        } else if (PlayerConfig.rotation > 0) {
            if (container.getParent() instanceof PriceListView) {
                rotatedLocation[0] = location[1];
                rotatedLocation[1] = PlayerConfig.screenWidth - location[0];
            } else {
                rotatedLocation[0] = location[1];
                rotatedLocation[1] = PlayerConfig.screenWidth - location[0] - container.getWidth();
            }
        }
        return rotatedLocation;
    }

    /**
     * Restarts every price-ad flipper that shows this product, so each copy reflects the new
     * setting.
     */
    private void refreshProductFlippers(int productIntegerId) {
        for (EtbViewFlipper flip : activity.getFlippers()) {
            if (flip.isPriceAd() && productIntegerId == flip.getProductId()) {
                flip.playFirst();
            }
        }
    }

    /**
     * The rotated x of the view's centre. In the rotated frame, a view outside a PriceListView
     * lies with its height along x, so a view with height 50 gives x + 25.
     */
    private float centerX(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        location = rotateLocation(location, view);
        boolean rotated = Math.abs(PlayerConfig.rotation) == 90
                && !(view.getParent() instanceof PriceListView);
        return location[0] + (rotated ? view.getHeight() : view.getWidth()) * 1.0f / 2;
    }

    /**
     * The rotated y of the view's centre, using width as the vertical extent under the same
     * rotation rule as centerX.
     */
    private float centerY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        location = rotateLocation(location, view);
        boolean rotated = Math.abs(PlayerConfig.rotation) == 90
                && !(view.getParent() instanceof PriceListView);
        return location[1] + (rotated ? view.getWidth() : view.getHeight()) * 1.0f / 2;
    }

    /**
     * The distance between the two views' rotated centres, as computed by LauncherUtils.distance.
     */
    private double distance(View v1, View fv) {
        return LauncherUtils.distance(centerX(v1), centerY(v1), centerX(fv), centerY(fv));
    }

    private int getScreenX(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        location = rotateLocation(location, view);
        return location[0];
    }

    private int getScreenY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        location = rotateLocation(location, view);
        return location[1];
    }

    /**
     * The extent along the rotated x axis: height when the content is turned and the parent is not
     * a PriceListView, width otherwise.
     */
    private int getMainLength(View v) {
        boolean rotated = Math.abs(PlayerConfig.rotation) == 90
                && !(v.getParent() instanceof PriceListView);
        return rotated ? v.getHeight() : v.getWidth();
    }

    /**
     * 获取十字轴上的长度
     */
    private int getCrossLength(View v) {
        boolean rotated = Math.abs(PlayerConfig.rotation) == 90
                && !(v.getParent() instanceof PriceListView);
        return rotated ? v.getWidth() : v.getHeight();
    }

    /**
     * 注销指定可获取焦点对象
     */
    public void unregister(View v) {
        // The probe's priority is irrelevant. The first entry holding this view is removed, and
        // nothing happens if none does.
        focusables.remove(new FocusEntry(v, 0));
    }

    /**
     * 清空所有注册的焦点对象
     */
    public void clear() {
        focusables.clear();
    }

    /**
     * Matches by view only, whatever priority it was registered with.
     */
    public boolean isRegistered(View focusView) {
        return focusables.contains(new FocusEntry(focusView, 0));
    }

    /**
     * The flipper's priority is the play area's duration. Only locked areas are registered and
     * made focusable. Click and focus listeners are attached either way, and an earlier
     * registration is not removed when the area is unlocked.
     */
    public void bindFlipper(final EtbViewFlipper flipper, final MediaGroup playArea, final DownloadBatch2 info) {
        FocusEntry pair = new FocusEntry(flipper, playArea.getDuration());

        if (playArea.isLocked()) {
            if (!focusables.contains(pair)) {
                focusables.add(pair);
            }
        }
        flipper.setFocusable(playArea.isLocked());
        flipper.setFocusableInTouchMode(playArea.isLocked());

        flipper.setOnClickListener(v -> onFlipperClick(flipper, info, v));
        flipper.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus, a highlight background is set, the theme's selectableItemBackground
                // becomes the foreground on M and later, and views taller than 50 get 3px of
                // padding (a 2px value plus 1). On losing focus, all three are cleared.
                if (hasFocus) {
                    activity.resetFocusTimer();
                    v.setBackgroundResource(R.drawable.selector_focused);
                    TypedValue typedValue = new TypedValue();
                    activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                    final int[] attribute = new int[]{android.R.attr.selectableItemBackground};
                    final TypedArray ta = activity.getTheme().obtainStyledAttributes(typedValue.resourceId, attribute);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        v.setForeground(ta.getDrawable(0));
                    }
                    ta.recycle();
                    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 2f, activity.getResources().getDisplayMetrics());
                    if (v.getHeight() > 50) {
                        v.setPadding(padding + 1, padding + 1, padding + 1, padding + 1);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        v.setForeground(null);
                    }
                    v.setPadding(0, 0, 0, 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        v.setBackground(null);
                    }
                }
            }
        });
    }

    /**
     * A click on an unfocused flipper only focuses it, and the next click acts. Source type 13
     * opens the price menu. Types 1, 2 and 11 open the loop-play picker. Type 16 opens the
     * sold-out toggle. Any other type does nothing.
     */
    private void onFlipperClick(EtbViewFlipper flipper, DownloadBatch2 info, View v) {
        if (v.hasFocus()) {
            MediaGroup playArea = flipper.getPlayArea();
            if (playArea == null) return;
            if (playArea.getSourceType() == 13) {
                // Read once, when the dialog opens, and handed to both callbacks. They compare it
                // with 1 and with price-label ids, so this one stored value holds either the
                // sold-out flag or a chosen label id.
                int isSoldOut = ProductPrices.getSoldOutState(flipper.getAdvertisement().getProductIntId());
                popup = new PriceOprDialog(activity, v1 -> onMenuItemSelected(flipper, isSoldOut, info, v1), isSoldOut, false,
                        priceLabel -> onPriceLabelSelected(flipper, isSoldOut, v, priceLabel));
                popup.show();
                activity.setInfoDialog(popup);
            } else if (playArea.getSourceType() == 14) {

            } else if (playArea.getSourceType() == 1 ||
                    playArea.getSourceType() == 2
                    || playArea.getSourceType() == 11) {
                showLoopPlayDialog(playArea, v, info.getAdCode());
            } else if (playArea.getSourceType() == 16) {
                // The negation is passed as soldOut. When ProductPrices.isSoldOut2 reports the
                // product sold out, the dialog offers to clear the label and stores 0.
                boolean isSoldOut2 = !ProductPrices.isSoldOut2(flipper.getProductId());
                showSoldOutToggleDialog(flipper, flipper.getProductId(), isSoldOut2);
            }
        } else {
            v.requestFocus();
        }
    }

    /**
     * Ignores items that are not focused. Sold-out either asks for confirmation, when the state is
     * not 1, or clears the setting to 0 directly with no confirmation. Change opens the image
     * picker.
     */
    private void onMenuItemSelected(final EtbViewFlipper flipper, int isSoldOut, final DownloadBatch2 info, View v1) {
        if (!v1.isFocused()) return;
        popup.dismiss();
        int id = v1.getId();
        if (id == R.id.sold_out) {
            PlayItem advertisement = flipper.getAdvertisement();

            if (isSoldOut != 1) {
                showSoldOutDialog(flipper, advertisement.getProductIntId());
            } else {
                try {
                    PlayerConfig.soldOutSettings.put(String.valueOf(advertisement.getProductIntId()), 0);
                } catch (JSONException e) {
                    // A failed put is only logged, and the map is still saved and the flippers
                    // refreshed.
                    Logger.error(e);
                }
                SpUtils.putValue("file_ad_config", "product_sold_out_settings", LanMessenger.gson.toJson(PlayerConfig.soldOutSettings));

                flipper.clearFocus();

                //通知所有价格标签播放对象刷新
                refreshProductFlippers(advertisement.getProductIntId());
            }
        } else if (id == R.id.change) {
            showAdSelectDialog(info, flipper);
        }
    }

    /**
     * Acts as a toggle. Choosing a label different from the stored value stores that label's id,
     * and choosing the label already stored resets the value to 0. For example, if 3 is stored,
     * choosing label 5 stores 5.
     */
    private void onPriceLabelSelected(EtbViewFlipper flipper, int isSoldOut, View v, LoginBean.PriceLabel priceLabel) {
        try {
            popup.dismiss();
            int productIntegerId = flipper.getAdvertisement().getProductIntId();
            if (isSoldOut != priceLabel.priceLabelId) {//选中其他价格标签
                PlayerConfig.soldOutSettings.put(String.valueOf(productIntegerId), priceLabel.priceLabelId);
            } else {
                //选中当前已设置的标签，重置
                PlayerConfig.soldOutSettings.put(String.valueOf(productIntegerId), 0);
            }

            SpUtils.putValue("file_ad_config", "product_sold_out_settings", LanMessenger.gson.toJson(PlayerConfig.soldOutSettings));
            v.clearFocus();
            //通知所有价格标签播放对象刷新
            refreshProductFlippers(productIntegerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An image already in use shows a toast and returns false. Picking the image currently shown
     * removes the override. Any other pick records the batch code under the single "Batch" key and
     * maps this path to the new URL, then saves the map and restarts the flipper. It returns true
     * even when the save throws.
     */
    private boolean onAdItemSelected(String adId, DownloadBatch2 batch, View v, ImageListAdapter.AdItem image) {
        if (image.alreadyUsed) {
            Toast.makeText(activity, R.string.product_already_exists, Toast.LENGTH_SHORT).show();
            return false;
        }

        try {
            if (TextUtils.equals(adId, image.imageUrl)) {
                PlayerConfig.imageSettings.remove(adId);
            } else {
                PlayerConfig.imageSettings.put("Batch", batch.getAdCode());
                PlayerConfig.imageSettings.put(adId, image.imageUrl);
            }
            SpUtils.putValue("file_ad_config", "image_settings", LanMessenger.gson.toJson(PlayerConfig.imageSettings));

            // The cast holds because showAdSelectDialog only passes an EtbViewFlipper. Any
            // exception here is caught and logged below.
            EtbViewFlipper flipper = (EtbViewFlipper) v;
            flipper.playFirst();
            v.clearFocus();
        } catch (Exception e) {
            Logger.error("设置保存失败：" + e);
        }
        return true;
    }

    /**
     * Opens only for an EtbViewFlipper with a title and a locked area with items, and only when
     * buildImageList returns more than two entries.
     */
    private void showLoopPlayDialog(MediaGroup playArea, final View flipper, final String adId) {
        if (flipper instanceof EtbViewFlipper && playArea.getTitle() != null) {
            if (!playArea.isLocked()) {
                return;
            }
            List<PlayItem> items = playArea.getItems();
            if (items != null && !items.isEmpty()) {
                ArrayList<ImageListAdapter.AdItem> images = playArea.buildImageList(adId);
                if (images.size() <= 2) return;

                //选择循环播放对象
                final EtbViewFlipper etb = (EtbViewFlipper) flipper;
                ImageListDialog dialog = new ImageListDialog(activity, null, images, new ImageListDialog.ImageSelectListener() {
                    @Override
                    public boolean onImageSelected(ImageListAdapter.AdItem image) {
                        try {
                            flipper.clearFocus();

                            // The key joins the ad code and the area title, so "A1" with "Main"
                            // gives "A1-Main". The value is the chosen source id.
                            PlayerConfig.loopPlayFileConfig.put(adId + "-" + playArea.getTitle(), image.sourceId);

                            SpUtils.putValue("file_ad_config", "loop_play_file_config", LanMessenger.gson.toJson(PlayerConfig.loopPlayFileConfig));
                            etb.playPendingPriority();

                            // The special "loop_play_all" choice also posts a StopLoopEvent on the
                            // default EventBus.
                            if ("loop_play_all".equals(image.sourceId)) {
                                EventBus.getDefault().post(new StopLoopEvent());
                            }
                        } catch (Exception e) {
                            Logger.error("设置多媒体循环播放失败:" + e);
                        }

                        return true;
                    }
                });
                dialog.setHintText(activity.getString(R.string.hint_loop_file));
                dialog.show();
                activity.setInfoDialog(dialog);
            }
        }
    }

    /**
     * Returns quietly if the area is unlocked, has no items or its first item has no ContentInfo.
     * Otherwise the first item's show type and area, together with the current path, select the
     * candidate images.
     */
    private void showAdSelectDialog(DownloadBatch2 info, View flipper) {
        if (flipper instanceof EtbViewFlipper) {

            EtbViewFlipper etb = (EtbViewFlipper) flipper;
            MediaGroup playArea = etb.getPlayArea();
            if (!playArea.isLocked()) {
                return;
            }

            List<PlayItem> items = playArea.getItems();
            if (items == null || items.isEmpty()) {
                return;
            }
            ContentInfo contentInfo = items.get(0).getContentInfo();
            if (contentInfo == null) return;

            int typeId = contentInfo.getShowType();
            int isPrintSoldOut = contentInfo.getArea();

            String advertisement = etb.getAdvertisement().getPath();

            ArrayList<ImageListAdapter.AdItem> images = info.getImageList(typeId, isPrintSoldOut, advertisement);

            //未被使用的排在前面
            Collections.sort(images, (o1, o2) -> Boolean.compare(o1.alreadyUsed, o2.alreadyUsed));

            Dialog dialog = new ImageListDialog(activity, null, images, image ->
            {
                return onAdItemSelected(advertisement, info, flipper, image);
            });

            dialog.show();
            activity.setInfoDialog(dialog);
        }
    }

    /**
     * A view that is already registered is ignored, and its stored priority is not updated.
     */
    public void register(View view, int zPosition) {
        FocusEntry pair = new FocusEntry(view, zPosition);
        if (!focusables.contains(pair)) {
            focusables.add(pair);
        }
    }
}
