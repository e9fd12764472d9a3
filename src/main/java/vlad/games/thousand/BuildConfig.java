package vlad.games.thousand;

public final class BuildConfig {
  /** The application id. */
  public static final String APPLICATION_ID = "vlad.games.thousand";

  /** The build type. */
  public static final String BUILD_TYPE = "release";

  /** Whether the build type is debug or not. */
  public static final boolean DEBUG = false;

  /** The version code. */
  public static final int VERSION_CODE = 36;

  /** The version name. */
  public static final String VERSION_NAME = "2.40";

}
