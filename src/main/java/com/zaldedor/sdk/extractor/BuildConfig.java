package com.zaldedor.sdk.extractor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  
  @Deprecated
  public static final String APPLICATION_ID = "com.zaldedor.sdk.extractor";
  
  public static final String BUILD_TYPE = "release";
  
  public static final String FLAVOR = "common";
  
  public static final int VERSION_CODE = 1;
  
  public static final String VERSION_NAME = "5.5.2";
  
  public static final long TIMESTAMP = 1591799002510L;
  
  public static final String LIBRARY_PACKAGE_NAME = "com.zaldedor.sdk.extractor";
}
