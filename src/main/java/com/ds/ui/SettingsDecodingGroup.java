/*
 * Two-option radio group choosing hardware or software decoding. The first option comes from
 * DecoderCheck.isMediaCodecEnabled and is applied without a callback. Later clicks report the
 * choice to OnDecodingChangedListener as a boolean.
 */
package com.ds.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ds.launcher.db.R;
import com.ds.media.ijk.DecoderCheck;

public class SettingsDecodingGroup extends FrameLayout {

    private SettingsRadioNoIcon hardwareRadio;
    private SettingsRadioNoIcon softwareRadio;

    private OnDecodingChangedListener listener;

    public SettingsDecodingGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initSelection() {
        DecoderCheck decoderCheck = new DecoderCheck(getContext());
        boolean support = decoderCheck.isMediaCodecEnabled();

        selectDecoding(support ? R.id.decoding_hardware : R.id.decoding_software, true);
    }

    /**
     * Clears the other radio, then activates, selects and focuses the chosen one. initValue true
     * suppresses the callback, which keeps the start-up selection silent.
     */
    private void selectDecoding(int id, boolean initValue) {
        boolean hardwareEnabled = false;
        switch (id) {
            case R.id.decoding_hardware:
                softwareRadio.setActivated(false);
                softwareRadio.setSelected(false);
                hardwareRadio.setActivated(true);
                hardwareRadio.setSelected(true);
                hardwareRadio.requestFocus();
                hardwareEnabled = true;
                break;
            case R.id.decoding_software:
                hardwareRadio.setActivated(false);
                hardwareRadio.setSelected(false);
                softwareRadio.setActivated(true);
                softwareRadio.setSelected(true);
                softwareRadio.requestFocus();
                hardwareEnabled = false;
                break;
            default:break;
        }

        if (listener != null && !initValue) {
            listener.onChanged(hardwareEnabled);
        }
    }

    private void initView(Context context) {
        View rootView = inflate(context, R.layout.settings_decoding_group, this);

        hardwareRadio = rootView.findViewById(R.id.decoding_hardware);
        softwareRadio = rootView.findViewById(R.id.decoding_software);

        hardwareRadio.setOnClickListener(v -> onHardwareClick(v));
        softwareRadio.setOnClickListener(v -> onSoftwareClick(v));

        // Must run after both radios are looked up, since selectDecoding changes both.
        initSelection();

    }

    private void onHardwareClick(View view) {
        selectDecoding(R.id.decoding_hardware, false);
    }

    private void onSoftwareClick(View view) {
        selectDecoding(R.id.decoding_software, false);
    }


    public void setOnDecodingChangedListener(OnDecodingChangedListener listener) {
        this.listener = listener;
    }

    public interface OnDecodingChangedListener {
        void onChanged(boolean hardwareEnabled);
    }

}
