/*
 * Shows downloaded ad batches as a four-column grid and lets the user toggle each one between
 * taken down and taken up, or make it the only batch played for its ad type, through a small
 * popup. Each grid click opens the popup through showOperationDialog, whose buttons call
 * onPlayAloneClick or onTakeUpDownClick; these update the batch manager, change the item's status
 * in place and redraw that row. When this device is the group server and sync has started, each
 * change is sent to the group as a coded LAN message via sendSyncMessage. handleSyncMessage
 * applies the same codes to the grid when they are received. refreshAdList rebuilds the whole grid
 * from AdBatchScheduler.batchMap.
 */
package com.ds.launcher.ad;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.batch.AdBatchScheduler;
import com.ds.batch.DownloadBatch2;
import com.ds.launcher.PlayPlanManager;
import com.ds.launcher.db.R;
import com.ds.net.bean.AdSyncMessage;
import com.ds.net.lan.LanMessage;
import com.ds.net.lan.LanMessenger;
import com.ds.ui.adapter.ImageListAdapter;
import com.ds.ui.dialog.PriceOprDialog;
import com.ds.util.DeviceInfo;
import com.ds.util.Logger;
import com.ds.util.PlayerConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AdSettingsFragment extends Fragment {

    /**
     * Set by newInstance, or taken from getActivity() in onCreate when the framework rebuilt the
     * fragment through the no-argument constructor; the adapter and every PlayPlanManager lookup
     * use it.
     */
    private Activity activity;

    /**
     * Dim overlay that is visible only while an operation popup is open; the popup's dismiss
     * listener hides it again.
     */
    private View shadowView;

    /**
     * Time of the last accepted sync click, so that clicks less than 500 ms apart are ignored.
     */
    private long lastClickTime;
    RecyclerView recyclerView;

    private ImageListAdapter adapter;

    /**
     * newInstance uses this to pass the activity in directly, while the public empty constructor
     * below remains for framework re-creation.
     */
    private AdSettingsFragment(Activity home) {
        this.activity = home;
    }

    public AdSettingsFragment() {
    }

    /**
     * Items rebuilt by refreshAdList: sorted batch thumbnails with the "loop_play_all" entry
     * placed at index 0.
     */
    private List<ImageListAdapter.AdItem> adItems = new ArrayList<>();

    private void initViews(View view) {
        shadowView = view.findViewById(R.id.bg_shadow);

        recyclerView = view.findViewById(R.id.image_list);
        // The item animator is removed so that notifyItemChanged redraws a row in place, without a
        // change animation.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.setItemAnimator(null);
        adapter = new ImageListAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // On a focus-driven screen, the first click on an unfocused cell only moves focus
                // to it, and a second click opens the popup.
                if (!view.hasFocus()) {
                    view.requestFocus();
                    return;
                }

                // A non-server device that is connected to the group server while sync is running
                // may not edit ads locally; it only shows a toast.
                if (PlayerConfig.syncStarted && !DeviceInfo.isGroupServerDevice() &&
                        LanMessenger.getInstance().isServerConnect()) {
                    Toast.makeText(getActivity(), R.string.opr_in_master_device, Toast.LENGTH_SHORT).show();
                    return;
                }

                showOperationDialog(view, position);
            }
        });

        LinearLayout syncAd = view.findViewById(R.id.sync_ad);
        // Only the group server device gets the sync button, since sendSyncMessage sends nothing
        // from any other device.
        syncAd.setVisibility(DeviceInfo.isGroupServerDevice() ? View.VISIBLE : View.GONE);
        syncAd.setOnFocusChangeListener((v, hasFocus) -> {
            syncAd.setActivated(hasFocus);
        });
        syncAd.setOnClickListener(v -> {
            onSyncAdClick(v);
        });
    }

    private void onSyncAdClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Debounce: for example, a click at t=1000 ms is accepted, one at 1300 ms is dropped, and
        // one at 1600 ms is accepted again.
        if (currentTime - lastClickTime < 500) {
            return;
        }
        lastClickTime = currentTime;

        AdBatchScheduler.syncAllAdSettings(null);
        // The toast appears as soon as syncAllAdSettings returns; this method does not check
        // whether the sync succeeded.
        Toast.makeText(getActivity(), getString(R.string.sync_ad_finish), Toast.LENGTH_SHORT).show();
    }

    private void onPlayAloneClick(final ImageListAdapter.AdItem item, final int position, PopupWindow dialog, View v) {
        // Status 5 marks the item as playing alone (its popup title reads cancel_play_alone), so
        // this branch cancels that. Clearing the batch resets play-alone, and only type 1
        // broadcasts the change (code 112 with an empty batch).
        if (item.status == 5) {
            if (item.adType == 1) {
                PlayPlanManager.getInstance(activity).getBatchManager().setLoopPlayBatch("");
                sendSyncMessage(112, "");
            } else if (item.adType == 2) {
                PlayPlanManager.getInstance(activity).getBatchManager().setBgmBatch("");
            }

            // After a cancel, the item returns to 1 or 3 depending on whether its batch is
            // currently playing.
            item.status = PlayPlanManager.getInstance(activity)
                    .getBatchManager().isBatchPlaying(item.sourceId) ? 1 : 3;
        } else if (!TextUtils.isEmpty(item.sourceId)) {
            // A status-3 item cannot be chosen to play alone; the toast explains this and the
            // popup stays open.
            if (item.status == 3) {
                Toast.makeText(getActivity(), R.string.play_alone_not_allowed2, Toast.LENGTH_SHORT).show();
                return;
            }

            // Refuses play-alone when another item of the same ad type has canTakeDown false. Such
            // an item must keep playing, so this one could not play alone.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (!adapter.getItem(i).isHeader) {
                    ImageListAdapter.AdItem adItem = adapter.getItem(i).t;
                    if (adItem.adType == item.adType && !adItem.canTakeDown &&
                            !TextUtils.equals(item.sourceId, adItem.sourceId)) {
                        Toast.makeText(getActivity(), R.string.play_alone_not_allowed, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            // Clears the previous play-alone item of this type, if there is one, so that at most
            // one item per type holds status 5; the break stops after the first match.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (adapter.getItem(i).isHeader) {
                    continue;
                }

                ImageListAdapter.AdItem adItem = adapter.getItem(i).t;
                if (adItem.adType == item.adType && adItem.status == 5) {
                    adItem.status = PlayPlanManager.getInstance(activity)
                            .getBatchManager().isBatchPlaying(adItem.sourceId) ? 1 : 3;
                    adapter.notifyItemChanged(i);
                    break;
                }
            }

            item.status = 5;
            if (item.adType == 1) {
                PlayPlanManager.getInstance(activity).getBatchManager().setLoopPlayBatch(item.sourceId);
                sendSyncMessage(112, item.sourceId);
            } else if (item.adType == 2) {
                PlayPlanManager.getInstance(activity).getBatchManager().setBgmBatch(item.sourceId);
            }
        }

        // Runs for every branch that did not return early, including an item with an empty
        // sourceId, where the popup simply closes with no change.
        adapter.notifyItemChanged(position);
        dialog.dismiss();
    }

    private void onTakeUpDownClick(final ImageListAdapter.AdItem item, PopupWindow dialog, final int position, View v) {
        if (TextUtils.isEmpty(item.sourceId)) {
            return;
        }

        // Status 4 means taken down, so the click restores the batch, and the item's status
        // becomes 1 or 3 from its current playing state.
        if (item.status == 4) {
            item.status =  PlayPlanManager.getInstance(activity)
                    .getBatchManager().isBatchPlaying(item.sourceId) ? 1 : 3;
            PlayPlanManager.getInstance(activity).getBatchManager().takeUpBatch(item.sourceId);
            sendSyncMessage(111, item.sourceId);
        } else {
            if (!item.canTakeDown) {
                Toast.makeText(getActivity(), R.string.take_down_not_allowed, Toast.LENGTH_SHORT).show();
                return;
            }

            // The status changes and the message is sent only if takeDownBatch reports success.
            // The popup closes either way.
            if (PlayPlanManager.getInstance(activity).getBatchManager().takeDownBatch(item.sourceId)) {
                item.status = 4;
                sendSyncMessage(110, item.sourceId);
            }
        }

        dialog.dismiss();
        adapter.notifyItemChanged(position);
    }

    private void hideShadow() {
        shadowView.setVisibility(View.GONE);
    }

    /**
     * Runs on every focus move inside the popup: the option losing focus gets gray text and is
     * scaled back, and the option gaining focus gets white text and is scaled up. The last
     * argument tells applyFocusScale whether focus came from another view.
     */
    private void updateFocusColors(View oldFocus, View newFocus) {
        if (oldFocus instanceof LinearLayout) {
            View child = ((LinearLayout)oldFocus).getChildAt(0);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(getActivity().getResources().getColor(R.color.gray));
            }
            PriceOprDialog.applyFocusScale(oldFocus, false, true);
        }
        if (newFocus instanceof LinearLayout) {
            View child = ((LinearLayout)newFocus).getChildAt(0);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(Color.WHITE);
            }
            PriceOprDialog.applyFocusScale(newFocus, true, oldFocus != null);
        }
    }

    private void refreshAdList() {
        // The adapter is emptied first so that items from a previous build are not shown again
        // when addSectionedData is called.
        adapter.replaceData(new ArrayList<>());
        adItems.clear();
        for (Map.Entry<String, DownloadBatch2> entry : AdBatchScheduler.batchMap.entrySet()) {
            ImageListAdapter.AdItem adItem = entry.getValue()
                    .buildThumbnail(PlayPlanManager.getInstance(activity).getBatchManager());
            if (adItem != null) {
                adItems.add(adItem);
            }
        }

        // Items with an empty title sort after titled ones, because Boolean.compare(false, true)
        // is negative. Two empty titles compare as equal, and titled items are ordered
        // alphabetically.
        Collections.sort(adItems, (o1, o2) -> {
            if (TextUtils.isEmpty(o1.title) || TextUtils.isEmpty(o2.title)) {
                return Boolean.compare(TextUtils.isEmpty(o1.title), TextUtils.isEmpty(o2.title));
            }
            return o1.title.compareTo(o2.title);
        });

        // This sentinel item is recognised in showOperationDialog by imageUrl equal to
        // "loop_play_all". Clicking it resets all ad settings instead of opening a popup.
        ImageListAdapter.AdItem loopPlayAll = new ImageListAdapter.AdItem("loop_play_all", null);
        adItems.add(0, loopPlayAll);
        adapter.addSectionedData(adItems);
    }

    public static AdSettingsFragment newInstance(Activity home) {
        return new AdSettingsFragment(home);
    }

    private void showOperationDialog(final View view, final int position) {
        ImageListAdapter.AdItem item = adapter.getItem(position).t;
        // Items of ad type 3 have no operations, so a click on one does nothing.
        if (item.adType == 3) {
            return;
        }

        if ("loop_play_all".equals(item.imageUrl)) {
            PlayPlanManager.getInstance(activity).getBatchManager().resetAdSettings();
            refreshAdList();
            sendSyncMessage(113, "");
            return;
        }

        final ImageListAdapter.AdItem adItem = item;
        // A rotation of ±90 means the content is drawn rotated. The popup is then centered with a
        // fixed 130 dp height instead of being anchored under the cell.
        boolean isOrientationChanged = Math.abs(PlayerConfig.rotation) == 90;
        final View dialogView = View.inflate(getActivity(), R.layout.dialog_ad_opr, null);
        // 240 dp is converted to pixels for the current density; at density 2.0 this gives 480 px.
        final int dialogWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, getActivity().getResources().getDisplayMetrics());
        final int dialogHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, getActivity().getResources().getDisplayMetrics());
        final PopupWindow dialog = new PopupWindow(dialogView, dialogWidth, isOrientationChanged ? dialogHeight : ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.setFocusable(true);
        dialog.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int x = location[0];
        // In the unrotated case, the popup's top-left corner is placed at the cell's left edge,
        // directly below the cell.
        int y = location[1] + view.getHeight();
        if (isOrientationChanged) {
            dialogView.setRotation(PlayerConfig.rotation);
            // The content is scaled by screenHeight/screenWidth so that it fits once rotated; for
            // example, 1080/1920 gives 0.5625 on both axes.
            dialogView.setScaleX( (float) PlayerConfig.screenHeight / PlayerConfig.screenWidth);
            dialogView.setScaleY( (float) PlayerConfig.screenHeight / PlayerConfig.screenWidth);
            dialog.showAtLocation(view, Gravity.CENTER, 0, 0);
        } else {
            dialog.showAtLocation(view, Gravity.TOP | Gravity.LEFT, x, y);
        }

        // 获取对话框中的按钮并设置点击事件
        View playAlone = dialogView.findViewById(R.id.play_alone);
        if ("ExampleVendor".equalsIgnoreCase(DeviceInfo.getCompanyName())) {
            playAlone.setVisibility(View.GONE);
        }
        playAlone.setOnClickListener(v -> onPlayAloneClick(adItem, position, dialog, v));

        dialogView.findViewById(R.id.take_up_down).setOnClickListener(v -> onTakeUpDownClick(adItem, dialog, position, v));

        TextView takeUpDownTitle = ((TextView)dialogView.findViewById(R.id.take_up_down_title));
        // Both titles are chosen from the status at the moment the popup opens. The popup is
        // dismissed after a successful action, so they are never refreshed while it is open.
        takeUpDownTitle.setText(adItem.status == 4 ?
                R.string.take_up_ad : R.string.take_down_ad);

        TextView playAloneTitle = ((TextView)dialogView.findViewById(R.id.play_alone_title));
        playAloneTitle.setText(adItem.status == 5 ?
                R.string.cancel_play_alone : R.string.play_alone);

        shadowView.setVisibility(View.VISIBLE);
        dialog.setOnDismissListener(() -> {
            hideShadow();
        });

        dialogView.getViewTreeObserver().addOnGlobalFocusChangeListener((oldFocus, newFocus) -> {
            updateFocusColors(oldFocus, newFocus);
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Covers creation through the public no-argument constructor, where newInstance did not
        // supply the activity.
        if (activity == null) {
            activity = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_settings_tab_ad, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

        // initViews must run before refreshAdList, because it creates the adapter that
        // refreshAdList fills.
        initViews(view);
        refreshAdList();
    }

    // 处理同步消息
    public void handleSyncMessage(int msgCode, String batch) {
        // Uses the same codes that sendSyncMessage sends: 110 marks the batch taken down, 111
        // restores it to 1 or 3 from this device's playing state, and 112 marks it as playing
        // alone. 113 and 115 rebuild the whole list.
        switch (msgCode) {
            case 110:
                adapter.updateStatus(batch, 4);
                break;

            case 111:
                adapter.updateStatus(batch, PlayPlanManager.getInstance(activity)
                        .getBatchManager().isBatchPlaying(batch) ? 1 : 3);
                break;

            case 112:
                adapter.updateStatus(batch, 5);
                break;

            case 113:
            case 115:
                refreshAdList();
                break;

            default:
                break;
        }
    }

    // 发送同步消息
    public void sendSyncMessage(int msgCode, String batch) {
        // Only the group server sends, and only while sync has started; on any other device, local
        // changes stay local.
        if (!PlayerConfig.syncStarted || !DeviceInfo.isGroupServerDevice()) {
            return;
        }

        AdSyncMessage adMsg = null;

        // Codes 110–112 carry the batch's ad identifiers, so they are logged and dropped if the
        // batch is empty or missing from batchMap. A 112 with an empty batch (play-alone
        // cancelled) and other codes go out with a null payload.
        if (msgCode == 110 ||
                msgCode == 111 ||
                (msgCode == 112 && !TextUtils.isEmpty(batch))) {

            if (TextUtils.isEmpty(batch)) {
                Logger.error("syncClientAd error batchNo is null:" + batch);
                return;
            }

            DownloadBatch2 downloadBatch = AdBatchScheduler.batchMap.get(batch);
            if (downloadBatch == null) {
                Logger.error("syncClientAd error batch is null:" + batch);
                return;
            }

            adMsg = new AdSyncMessage(downloadBatch.getAdCode(),
                    downloadBatch.getFirstLinkId(), downloadBatch.getFirstAdId());
        }

        // devicePosition is attached so that receivers can tell which group device sent the
        // message; the message then goes over TCP to the group.
        LanMessage lanMessage = new LanMessage(msgCode, adMsg);
        lanMessage.devicePosition = DeviceInfo.getDevicePosition();
        Logger.v("syncClientAd batch=" + batch);
        LanMessenger.getInstance().sendTcpToGroup(lanMessage);
    }

    private void bindViews(View view) {
    }
}
