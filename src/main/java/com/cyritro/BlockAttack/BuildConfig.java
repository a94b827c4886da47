package com.cyritro.BlockAttack;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
