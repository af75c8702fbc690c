/*
 * Full-screen settings dialog with a left SettingsMenuGroup menu and two child fragments, device
 * settings and ad settings. Both fragments share one container and are switched by hiding one and
 * showing the other. The menu type given to newInstance travels in the arguments and is applied to
 * the menu in onViewCreated. In portrait (rotation 90 or -90), a portrait layout is inflated and
 * its root is rotated after the first layout pass. On a group server, opening the ad tab and
 * closing the dialog are announced to the group, and incoming sync messages reach the ad tab
 * through sendToProgramFragment.
 */
package com.ds.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.ds.event.OnKeyEvent;
import com.ds.launcher.MyApplication;
import com.ds.launcher.ad.AdSettingsFragment;
import com.ds.launcher.ad.DeviceSettingsFragment;
import com.ds.launcher.db.R;
import com.ds.net.lan.LanMessage;
import com.ds.net.lan.LanMessenger;
import com.ds.ui.SettingsMenuGroup;
import com.ds.util.DeviceInfo;
import com.ds.util.Logger;
import com.ds.util.PlayerConfig;

import org.greenrobot.eventbus.EventBus;

public class SettingsDialogFragment extends DialogFragment {
    private DeviceSettingsFragment settingsFragment;
    private AdSettingsFragment programFragment;
    private int menuType;

    public static SettingsDialogFragment newInstance(int menuType) {
        SettingsDialogFragment settingsFragment = new SettingsDialogFragment();
        Bundle args = new Bundle();
        args.putInt("menu_type", menuType);
        settingsFragment.setArguments(args);
        return settingsFragment;
    }

    private int getLayoutId() {
        return Math.abs(PlayerConfig.rotation) == 90 ? R.layout.dialog_settings_new_partrait  : R.layout.dialog_settings_new;
    }

    /**
     * Ids come from the left menu's listener, and any other id is ignored. Choosing the ad tab
     * notifies the group each time it is chosen, not only the first time.
     */
    private void switchFragment(int id) {
        if (id == R.id.rm_settings) {
            getChildFragmentManager().beginTransaction().hide(programFragment).show(settingsFragment).commit();
        } else if (id == R.id.rm_program) {
            getChildFragmentManager().beginTransaction().hide(settingsFragment).show(programFragment).commit();
            sendAdSettingsMessage();
        }
    }

    private void openSystemSettings(View v) {
        MyApplication.platform.openSettings(getActivity());
    }

    /**
     * Message 130 carries the group server id and is sent only while sync is running.
     */
    private void sendAdSettingsMessage() {
        if (DeviceInfo.isGroupServerDevice() && PlayerConfig.syncStarted) {
            Logger.v(DeviceInfo.getGroupServerId() + " open ad settings...");
            LanMessage lanMessage = new LanMessage(130, DeviceInfo.getGroupServerId());
            LanMessenger.getInstance().sendTcpToGroup(lanMessage);
        }
    }



    /**
     * Waits for the first layout pass so real sizes are known. For a root laid out 1920 by 1080,
     * translation is (1920 - 1080) / 2 = 420 in x and -420 in y, and the layout params become 1080
     * wide by 1920 high. Integer division truncates: a difference of 839 gives 419.
     */
    private void rotateLayout(View parent) {
        if (Math.abs(PlayerConfig.rotation) != 90) {
            return;
        }
        // 获取根View
        View rootView = parent.findViewById(R.id.settings_root_view);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, so the requestLayout below does not call this listener again and
                // re-apply the rotation.
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // 获取视图的原始尺寸
                int originalWidth = rootView.getWidth();
                int originalHeight = rootView.getHeight();

                // 旋转视图
                rootView.setRotation(PlayerConfig.rotation);

                // 因为旋转会改变视图的尺寸，所以我们需要调整其位置
                rootView.setTranslationX((originalWidth - originalHeight) / 2);
                rootView.setTranslationY((originalHeight - originalWidth) / 2);

                // 更新视图的布局参数
                ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                // Width and height are swapped because a 90-degree rotation transposes the view's
                // visible extent.
                layoutParams.height = originalWidth;
                layoutParams.width = originalHeight;
                rootView.requestLayout();
            }
        });
    }


    /**
     * Forwarded only while the ad tab is visible; at any other time the message is dropped.
     */
    public void sendToProgramFragment(int what, String ipAddress) {
        if (programFragment != null && programFragment.isVisible()) {
            programFragment.handleSyncMessage(what, ipAddress);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen);
        // Read with get and unboxed, so a fragment whose arguments lack menu_type fails here;
        // newInstance always sets it.
        menuType = (int) getArguments().get("menu_type");
        settingsFragment = DeviceSettingsFragment.newInstance();
        programFragment = AdSettingsFragment.newInstance(getActivity());
        // Both child fragments are added once and start hidden; the right side shows neither until
        // switchFragment shows one.
        getChildFragmentManager().beginTransaction().add(R.id.csl_right, settingsFragment, "rm_settings")
                .add(R.id.csl_right, programFragment, "rm_settings").hide(settingsFragment).hide(programFragment).commit();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container);
        rotateLayout(rootView);
        // Returns false for every key so the dialog still handles it; only key releases are
        // announced on the EventBus.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            // 按键抬起时才触发 (ACTION_UP)
            if (event.getAction() == KeyEvent.ACTION_UP) {
                EventBus.getDefault().post(new OnKeyEvent());
                return false;
            }
            return false;
        });
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Once the fragment is detached there is no activity whose system UI could be restored.
        if (getActivity() == null) {
            return;
        }
        int apiLevel = Build.VERSION.SDK_INT;
        // 隐藏状态栏
        if (apiLevel > Build.VERSION_CODES.HONEYCOMB && apiLevel < Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (apiLevel >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        // Sends message 114 with an empty payload and this device's position on every close from a
        // group server. Unlike message 130, this does not check whether sync is running.
        if (DeviceInfo.isGroupServerDevice()) {
            LanMessage message = new LanMessage(114, "");
            message.devicePosition = DeviceInfo.getDevicePosition();
            LanMessenger.getInstance().sendTcpToGroup(message);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SettingsMenuGroup smgLeft = view.findViewById(R.id.smg_left);
        smgLeft.initMenu(menuType);
        smgLeft.setListener(this::switchFragment);
        TextView tvSettingsAndroid = view.findViewById(R.id.tv_settings_android);
        // Activated mirrors focus, so the system-settings entry can be styled through its
        // activated state.
        tvSettingsAndroid.setOnFocusChangeListener((v, hasFocus) -> tvSettingsAndroid.setActivated(hasFocus));
        view.findViewById(R.id.tv_settings_android).setOnClickListener(this::openSystemSettings);
    }


}
