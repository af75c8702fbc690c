/*
 * Keeps all ChannelBase behavior except reporting silent install as supported.
 */
package com.ds.util.device;

public class SimpleChannel extends ChannelBase {
    @Override
    public boolean supportsSilentInstall() {
        return true;
    }
}
