package sdk.core.api;

public class ServerConfig {
    /**
     * Base URL of the SDK's server. Runs point it at this machine: the loopback default, or the
     * "sdk.server.baseUrl" system property (for example the URL the local session server returns
     * from start()); it can also be assigned directly.
     */
    public static String baseUrl = System.getProperty("sdk.server.baseUrl", "http://127.0.0.1:8080");
}
