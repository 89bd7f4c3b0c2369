package com.prirotra.ycm;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
