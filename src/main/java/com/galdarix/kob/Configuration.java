package com.galdarix.kob;

/**
 * Global flags and the server addresses. The server comes from the system property "kob.server",
 * else the environment variable "KOB_SERVER", else the game-server stand-in on this machine.
 */
public class Configuration {

	public enum LOG_LEVELS {MEDIUM, DETAILS}

	public static LOG_LEVELS levelLog = LOG_LEVELS.MEDIUM;

	public static boolean DEBUG = false;
	public static boolean DEBUG_GRAPHIC = false;
	public static boolean DEBUGGING_MAP = false;
	public static boolean LOG_DETAILS = false;
	public static boolean LOG_MEDIUM = false;
	public static boolean CHECK_VERSIONAPP = true;
	public static boolean MUSIC_ON = true;
	public static boolean SOUND_EFFECT_ON = true;
	public static boolean ENGAGEMENTS_ON = true;
	public static boolean SKIP_TUTORIAL = false;

	public static int FORCE_USE_USER_ID = 0;
	public static int FORCE_USE_SERVER_NUM = 0;

	private static final String SERVER_PROPERTY = "kob.server";
	private static final String SERVER_ENV = "KOB_SERVER";
	private static final String DEFAULT_SERVER = "http://127.0.0.1:8787";

	public static String endpoint_API;
	public static String baseHost_API;
	public static String endpoint_SSE;

	/**
	 * Release and debug builds read the same setting; the flag only tells which build asks.
	 */
	public static void setEndPoints(boolean release) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.isEmpty())
			server = System.getenv(SERVER_ENV);
		if (server == null || server.isEmpty())
			server = DEFAULT_SERVER;
		if (server.endsWith("/"))
			server = server.substring(0, server.length() - 1);

		endpoint_API = server + "/";
		baseHost_API = java.net.URI.create(server).getAuthority();
		endpoint_SSE = server + "/sse";
	}
}
