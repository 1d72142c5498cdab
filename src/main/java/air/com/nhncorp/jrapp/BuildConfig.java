package air.com.nhncorp.jrapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "air.com.nhncorp.jrapp";
  public static final String LIBRARY_PACKAGE_NAME = "air.com.nhncorp.jrapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "playStore";
  public static final int VERSION_CODE = 4121901;
  public static final String VERSION_NAME = "4.12.19";
  public static final boolean ENABLED_FLAG = true;
}
