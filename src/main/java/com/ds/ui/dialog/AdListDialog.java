/*
 * Shows a three-column grid of ad batches: one thumbnail per downloaded batch, plus a leading
 * entry that cancels all per-ad settings. A remote-control user can open an action popup on a
 * focused tile. The popup's two buttons toggle play-alone and take-down/take-up for that batch.
 * Each handler writes the change to the batch manager from PlayPlanManager, updates the tile's
 * numeric status and refreshes the tile. On a group server with sync running, it also broadcasts
 * the change to the group through sendAdSync. Tiles are built in the constructor, but the adapter
 * only exists after onCreate, so the click handlers rely on the dialog having been shown.
 */
package com.ds.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.batch.AdBatchScheduler;
import com.ds.batch.DownloadBatch2;
import com.ds.event.OnKeyEvent;
import com.ds.event.StopLoopEvent;
import com.ds.launcher.PlayPlanManager;
import com.ds.launcher.db.R;
import com.ds.net.bean.AdSyncMessage;
import com.ds.net.lan.LanMessage;
import com.ds.net.lan.LanMessenger;
import com.ds.ui.adapter.ImageListAdapter;
import com.ds.util.DeviceInfo;
import com.ds.util.Logger;
import com.ds.util.PlayerConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdListDialog extends Dialog {
    RecyclerView recyclerView;
    private TextView titleView;
    private View shadowView;
    private final String title = "";
    private ImageListAdapter adapter;
    /**
     * Filled in the constructor, before any view exists, and handed to the adapter once in
     * onCreate.
     */
    private List<ImageListAdapter.AdItem> items = new ArrayList<>();
    private final Activity activity;

    public AdListDialog(Activity context) {
        super(context);
        activity = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // One tile per entry in the scheduler's batch map, in that map's iteration order; a batch
        // whose buildThumbnail returns null gets no tile.
        for (Map.Entry<String, DownloadBatch2> stringDownloadBatchEntry : AdBatchScheduler.batchMap.entrySet()) {
            ImageListAdapter.AdItem item = stringDownloadBatchEntry.getValue().buildThumbnail(PlayPlanManager.getInstance(activity).getBatchManager());
            if (item != null) {
                items.add(item);
            }
        }
        // Inserted at index 0 after the loop, so the cancel-all entry always comes first;
        // showItemMenu recognises it by the same string rather than by a batch id.
        items.add(0, new ImageListAdapter.AdItem("loop_play_all", null));
        // Closing the list puts the activity back into full-screen: status and navigation bars
        // hidden on API 12 to 18, and in sticky immersive mode on API 19 and up.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                int apiLevel = Build.VERSION.SDK_INT;
                if (apiLevel > Build.VERSION_CODES.HONEYCOMB && apiLevel < Build.VERSION_CODES.KITKAT) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
                } else if (apiLevel >= Build.VERSION_CODES.KITKAT) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            }
        });
    }

    /**
     * Status 5 marks the tile that is set to play alone. Statuses 1 and 3 are what a tile falls
     * back to, depending on whether the batch manager reports the batch as playing, and status 3
     * refuses play-alone. Clicking a status-5 tile cancels play-alone for its ad type; otherwise
     * the tile becomes the single play-alone tile of its type. adType 1 maps to the loop-play
     * batch and is synced as message 112; adType 2 maps to the background-music batch and is not
     * synced.
     */
    private void onPlayAloneClick(ImageListAdapter.AdItem item, int position, PopupWindow popupWindow, View view) {
        if (item.status == 5) {
            if (item.adType == 1) {
                PlayPlanManager.getInstance(activity).getBatchManager().setLoopPlayBatch("");
                sendAdSync(112, "");
            } else if (item.adType == 2) {
                PlayPlanManager.getInstance(activity).getBatchManager().setBgmBatch("");
            }
            // The status before play-alone is not stored, so it is recomputed from the live
            // playing state: 1 if the batch is playing, otherwise 3.
            item.status = PlayPlanManager.getInstance(activity).getBatchManager().isBatchPlaying(item.sourceId) ? 1 : 3;
        } else if (!TextUtils.isEmpty(item.sourceId)) {
            if (item.status == 3) {
                Toast.makeText(this.getContext(), R.string.play_alone_not_allowed2, Toast.LENGTH_SHORT).show();
                return;
            }
            // Refuses when any other tile of the same ad type has canTakeDown false. The check
            // runs before anything changes, so a refusal leaves every tile as it was; header rows
            // of the sectioned adapter are skipped.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (!((ImageListAdapter.AdSectionItem) adapter.getItem(i)).isHeader) {
                    ImageListAdapter.AdItem item2 = ((ImageListAdapter.AdSectionItem) adapter.getItem(i)).t;
                    if (item2.adType == item.adType && !item2.canTakeDown && !TextUtils.equals(item.sourceId, item2.sourceId)) {
                        Toast.makeText(this.getContext(), R.string.play_alone_not_allowed, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            // Returns the previous play-alone tile of this ad type to 1 or 3. The loop stops at
            // the first status-5 tile, relying on this method keeping at most one per type.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (!((ImageListAdapter.AdSectionItem) adapter.getItem(i)).isHeader) {
                    ImageListAdapter.AdItem item2 = ((ImageListAdapter.AdSectionItem) adapter.getItem(i)).t;
                    if (item2.adType == item.adType && item2.status == 5) {
                        item2.status = PlayPlanManager.getInstance(activity).getBatchManager().isBatchPlaying(item2.sourceId) ? 1 : 3;
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
            item.status = 5;
            if (item.adType == 1) {
                PlayPlanManager.getInstance(activity).getBatchManager().setLoopPlayBatch(item.sourceId);
                sendAdSync(112, item.sourceId);
            } else if (item.adType == 2) {
                PlayPlanManager.getInstance(activity).getBatchManager().setBgmBatch(item.sourceId);
            }
        }
        // Reached only when no refusal toast returned early, so a refused click keeps the popup
        // open.
        adapter.notifyItemChanged(position);
        popupWindow.dismiss();
    }

    /**
     * Status 4 marks a taken-down batch. Clicking it takes the batch back up and syncs 111.
     * Otherwise, a batch with canTakeDown is taken down and synced as 110 only if takeDownBatch
     * reports success. A batch without canTakeDown gets a refusal toast and the popup stays open.
     * Tiles with an empty sourceId are ignored.
     */
    private void onTakeDownClick(ImageListAdapter.AdItem item, PopupWindow popupWindow, int position, View view) {
        if (TextUtils.isEmpty(item.sourceId)) {
            return;
        }
        if (item.status == 4) {
            item.status = PlayPlanManager.getInstance(activity).getBatchManager().isBatchPlaying(item.sourceId) ? 1 : 3;
            PlayPlanManager.getInstance(activity).getBatchManager().takeUpBatch(item.sourceId);
            sendAdSync(111, item.sourceId);
        } else if (item.canTakeDown) {
            // On a false return the status is unchanged, but the popup still closes and the tile
            // is redrawn.
            if (PlayPlanManager.getInstance(activity).getBatchManager().takeDownBatch(item.sourceId)) {
                item.status = 4;
                sendAdSync(110, item.sourceId);
            }
        } else {
            Toast.makeText(getContext(), R.string.take_down_not_allowed, Toast.LENGTH_SHORT).show();
            return;
        }
        popupWindow.dismiss();
        adapter.notifyItemChanged(position);
    }

    /**
     * Registered as each popup's dismiss listener, undoing the shadow that showItemMenu shows when
     * the popup opens.
     */
    private void hideShadow() {
        shadowView.setVisibility(View.GONE);
    }

    /**
     * Listens on the popup's view tree, so it sees focus move between the popup buttons. A
     * LinearLayout losing focus gets its first TextView grayed and is passed to
     * PriceOprDialog.applyFocusScale with false; one gaining focus gets white text and true. The
     * last argument is false only when focus arrives with no previous holder.
     */
    private void onFocusChanged(View oldFocus, View newFocus) {
        if (oldFocus instanceof LinearLayout) {
            View view1 = ((LinearLayout) oldFocus).getChildAt(0);
            if (view1 instanceof TextView) {
                ((TextView) view1).setTextColor(getContext().getResources().getColor(R.color.gray));
            }
            PriceOprDialog.applyFocusScale(oldFocus, false, true);
        }
        if (newFocus instanceof LinearLayout) {
            View view1 = ((LinearLayout) newFocus).getChildAt(0);
            if (view1 instanceof TextView) {
                ((TextView) view1).setTextColor(Color.WHITE);
            }
            PriceOprDialog.applyFocusScale(newFocus, true, oldFocus != null);
        }
    }

    /**
     * Reached on a click of an already focused tile. adType 3 tiles get no menu. The cancel-all
     * entry acts at once without a popup: ad settings are reset, a StopLoopEvent is posted,
     * message 113 is synced and the dialog closes.
     */
    private void showItemMenu(View itemView, int position) {
        ImageListAdapter.AdItem item = ((ImageListAdapter.AdSectionItem) adapter.getItem(position)).t;
        if (item.adType == 3) {
            return;
        }
        if ("loop_play_all".equals(item.imageUrl)) {
            PlayPlanManager.getInstance(activity).getBatchManager().resetAdSettings();
            EventBus.getDefault().post(new StopLoopEvent());
            sendAdSync(113, "");
            dismiss();
            return;
        }
        // Portrait means rotation 90 or -90. The popup is then 240 by 130 dp, centred and rotated
        // like the screen; in landscape it is 240 dp wide with wrapped height, placed under the
        // tile.
        boolean vertical = Math.abs(PlayerConfig.rotation) == 90;
        View popupContainer = View.inflate(getContext(), R.layout.dialog_ad_opr, null);
        int popupWidth = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, getContext().getResources().getDisplayMetrics()));
        int popupHeight = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, getContext().getResources().getDisplayMetrics()));
        // applyDimension converts dp by display density: at density 2.0, 240 and 130 dp become 480
        // and 260 pixels.
        PopupWindow popupWindow = new PopupWindow(popupContainer, popupWidth, vertical ? popupHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        PaintDrawable paintDrawable = new PaintDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(paintDrawable);  // 设置透明背景
        int[] position1 = new int[2];
        itemView.getLocationInWindow(position1);
        int x = position1[0];
        // Window coordinates of the tile's bottom-left corner, used only in landscape: a tile at
        // (300, 200) with height 150 puts the popup at (300, 350).
        int y = position1[1] + itemView.getHeight();
        if (vertical) {
            // 竖屏模式
            popupContainer.setRotation(PlayerConfig.rotation);
            // 设置控件的缩放比例
            popupContainer.setScaleX((float) PlayerConfig.screenHeight / (float) PlayerConfig.screenWidth);
            // For screenHeight 1080 and screenWidth 1920 the factor is 1080 / 1920 = 0.5625,
            // applied equally on both axes.
            popupContainer.setScaleY((float) PlayerConfig.screenHeight / (float) PlayerConfig.screenWidth);
            popupWindow.showAtLocation(itemView, Gravity.CENTER, 0, 0);
        } else {
            // 横屏模式
            popupWindow.showAtLocation(itemView, Gravity.LEFT | Gravity.TOP, x, y);
        }
        View btnPlayAlone = popupContainer.findViewById(R.id.play_alone);
        if ("SampleBrand".equalsIgnoreCase(DeviceInfo.getCompanyName())) {
            // 指定品牌隐藏独立播放按钮
            btnPlayAlone.setVisibility(View.GONE);
        }
        // Both handlers capture this item, position and popup, so they act on the tile that opened
        // the menu even if grid focus moves later.
        btnPlayAlone.setOnClickListener(v -> onPlayAloneClick(item, position, popupWindow, v));
        popupContainer.findViewById(R.id.take_up_down).setOnClickListener(v -> onTakeDownClick(item, popupWindow, position, v));
        TextView tvTitle = popupContainer.findViewById(R.id.take_up_down_title);
        // Button labels follow the current status: 4 offers take-up, 5 offers cancelling
        // play-alone.
        tvTitle.setText(item.status == 4 ? R.string.take_up_ad : R.string.take_down_ad);
        TextView tvTitleAlone = popupContainer.findViewById(R.id.play_alone_title);
        tvTitleAlone.setText(item.status == 5 ? R.string.cancel_play_alone : R.string.play_alone);
        // The shadow stays until the popup's dismiss listener hides it, however the popup is
        // closed.
        shadowView.setVisibility(View.VISIBLE);
        popupWindow.setOnDismissListener(this::hideShadow);
        // 抬起和独立播放的焦点改变事件，焦点用缩放大小表示，另外给字体颜色上色
        popupContainer.getViewTreeObserver().addOnGlobalFocusChangeListener(this::onFocusChanged);
    }

    /**
     * Only sent by the group server while sync has started. A missing batch aborts the send,
     * except for type 113 and for type 112 with an empty id (play-alone cancelled), which then go
     * out with a null payload.
     */
    public void sendAdSync(int what, String batchId) {
        if (PlayerConfig.syncStarted && DeviceInfo.isGroupServerDevice()) {
            DownloadBatch2 download = AdBatchScheduler.batchMap.get(batchId);
            if (download == null && what != 113 && !(what == 112 && TextUtils.isEmpty(batchId))) {
                Logger.e("syncClientAd error batch is null:" + batchId);
                return;
            }
            // 取消全部设置时可能没有对应批次
            AdSyncMessage bean = download == null ? null
                    : new AdSyncMessage(download.getAdCode(), download.getFirstLinkId(), download.getFirstAdId());
            // Codes sent from this dialog: 110 take-down, 111 take-up, 112 play-alone set or
            // cleared, 113 cancel all.
            LanMessage message = new LanMessage(what, bean);
            message.devicePosition = DeviceInfo.getDevicePosition();
            Logger.v("syncClientAd batch=" + batchId);
            LanMessenger.getInstance().sendTcpToGroup(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_ad_list);
        titleView = this.findViewById(R.id.title);
        shadowView = findViewById(R.id.bg_shadow);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        recyclerView = this.findViewById(R.id.image_list);

        // Created here, not in the constructor; onPlayAloneClick, onTakeDownClick and showItemMenu
        // all dereference this field.
        adapter = new ImageListAdapter(activity);
        adapter.addSectionedData(items);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // With no item animator, notifyItemChanged after a status change redraws the tile without
        // a change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A click on an unfocused tile only focuses it; the menu opens when the already
                // focused tile is clicked again.
                if (!view.hasFocus()) {
                    view.requestFocus();
                } else {
                    showItemMenu(view, position);
                }
            }
        });
        // In portrait, the whole dialog window is rotated by PlayerConfig.rotation and scaled by
        // screenHeight / screenWidth, the same treatment showItemMenu gives the popup.
        View rootView = getWindow().getDecorView();
        boolean vertical = Math.abs(PlayerConfig.rotation) == 90;
        if (vertical) {
            rootView.setRotation(PlayerConfig.rotation);
            // 设置控件的缩放比例
            rootView.setScaleX((float) PlayerConfig.screenHeight / (float) PlayerConfig.screenWidth);
            rootView.setScaleY((float) PlayerConfig.screenHeight / (float) PlayerConfig.screenWidth);
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key release is announced on the EventBus before normal handling, whether or not
        // the dialog then consumes it.
        EventBus.getDefault().post(new OnKeyEvent());
        return super.onKeyUp(keyCode, event);
    }
}
