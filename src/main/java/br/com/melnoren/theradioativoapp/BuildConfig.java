package br.com.melnoren.theradioativoapp;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "br.com.melnoren.theradioativoapp";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.0.4";
  public static final int VERSION_CODE = 11;
}
