package com.ds.util.device;

/**
 * SMDT boards ("smart"): the device actions are the base ones.
 */
public class SmdtDevice extends ChannelBase {
}
