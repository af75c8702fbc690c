/*
 * A three-column grid dialog of ad images where the user picks one image, with a title and an
 * optional hint. The constructor copies the items, and onCreate hands that same list to the
 * adapter in the same order, so a click position indexes both. Selection needs two clicks: the
 * first focuses the item, and a click on the focused item calls ImageSelectListener. The dialog
 * closes only if the listener returns true. Dismissing it puts the host activity back into
 * full-screen mode, and every key release is also posted on the EventBus.
 */
package com.ds.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.event.OnKeyEvent;
import com.ds.launcher.db.R;
import com.ds.ui.adapter.ImageListAdapter;
import com.ds.util.PlayerConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is kept so the adapter can be built from it and so its window can be reset when the
 * dialog is dismissed.
 */
public class ImageListDialog extends Dialog {

    RecyclerView imageList;
    private final List<ImageListAdapter.AdItem> images = new ArrayList<>();
    private final String title;
    private String hintText;
    private TextView titleView;
    private TextView hintView;
    private final Activity activity;
    ImageSelectListener listener;

    public ImageListDialog(Activity context, String title, List<ImageListAdapter.AdItem> images, ImageSelectListener listener) {
        super(context);
        this.title = title;
        this.activity = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The items are copied into this dialog's own list, so later changes to the caller's list
        // do not change the grid once the dialog is built.
        this.images.addAll(images);
        this.listener = listener;
        // A dialog can bring back the system bars, so on dismiss the activity's decor view hides
        // them again. Sticky immersive mode is available from KitKat, so it is added only there.
        setOnDismissListener(dialog -> {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Full screen
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });
        // Returning false means the key still gets its normal dialog handling, such as back
        // closing the dialog, after the OnKeyEvent is posted.
        setOnKeyListener((d, k, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP){
                EventBus.getDefault().post(new OnKeyEvent());
            }
            return false;
        });
    }

    /**
     * This only stores the text. hintView is filled in onCreate, so call this before the dialog is
     * first shown.
     */
    public void setHintText(String hintText) {
        this.hintText = hintText;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_image_list);
        titleView = findViewById(R.id.title);
        hintView = findViewById(R.id.hint);
        // If the title is empty, the layout's own title text stays.
        if (!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        hintView.setText(hintText);
        hintView.setVisibility(TextUtils.isEmpty(hintText) ? View.GONE : View.VISIBLE);
        imageList = findViewById(R.id.image_list);
        ImageListAdapter imageListAdapter = new ImageListAdapter(activity);
        imageListAdapter.appendItems(images);
        imageList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        imageList.setAdapter(imageListAdapter);
        imageListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // On a remote or keypad, a click on an unfocused cell only moves focus there, so
                // the user can see the item before choosing it. With no listener set, clicks only
                // ever move focus.
                if (view.hasFocus() && listener != null){
                    if (listener.onImageSelected(images.get(position))){
                        dismiss();
                    }
                }else{
                    view.requestFocus();
                }
            }
        });
        // 适配旋转
        View rootView = getWindow().getDecorView();
        // For a ±90 rotation the decor view is turned and shrunk by screenHeight/screenWidth on
        // both axes. With 1080/1920 the scale is 0.5625, so the rotated window still fits on
        // screen.
        boolean rotation = Math.abs(PlayerConfig.rotation) == 90;
        if (rotation) {
            rootView.setRotation(PlayerConfig.rotation);
            rootView.setScaleX(PlayerConfig.screenHeight / (float) PlayerConfig.screenWidth);
            rootView.setScaleY(PlayerConfig.screenHeight / (float) PlayerConfig.screenWidth);
        }
    }



    /**
     * Return true to close the dialog after a pick, or false to keep it open.
     */
    public interface ImageSelectListener{
        boolean onImageSelected(ImageListAdapter.AdItem image);
    }
}
