package com.ds.util.device;

/**
 * TPV channels (app store, pre-ROM, smart OS, b43e3). They differ only in the static channel
 * checks (storage path, file provider authority); the device actions are the base ones.
 */
public class TpvDevice extends ChannelBase {
}
