/*
 * Holds the allowed screen rotation angles in degrees: 0, 90 and -90.
 */
package com.ds.ui.dialog;

import android.view.View;
import android.widget.CompoundButton;

/**
 * 旋转角度调整
 */
public class RotationAngles {

    public final static int rotationAngles[] = new int[]{0, 90, -90};
}
