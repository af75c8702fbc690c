package com.ds.util.device;

/**
 * Xinhua devices ("xinhua"): the device actions are the base ones.
 */
public class XhDevice extends ChannelBase {
}
