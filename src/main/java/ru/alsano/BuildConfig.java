package ru.alsano;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ru.alsano.admapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "admapp";
  public static final int VERSION_CODE = 11025;
  public static final String VERSION_NAME = "1.10.25";
  public static final String login = null;
  public static final String[] passwords = null;
  public static final String[] users = null;
}
