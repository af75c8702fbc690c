package com.selnelor.android.tvapi.callback;

/** {@hide} */
public abstract class Callback {}
