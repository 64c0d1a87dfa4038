package com.selrazo.egyptcontacts;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
