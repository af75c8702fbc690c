package com.selnelor.android.tvapi;

/** {@hide} */
public abstract class Reserved {}
