// Stand-in for the platform's request context: the user comes from system property kd.user.id.
package kd.bos.context;

public class RequestContext {
    private static final RequestContext CONTEXT = new RequestContext();
    private final String traceId = java.util.UUID.randomUUID().toString().replace("-", "");

    /**
     * One object serves all threads here, unlike the platform's context, which belongs to each
     * request thread.
     */
    public static RequestContext get() {
        return CONTEXT;
    }

    public String getUserId() {
        return System.getProperty("kd.user.id", "1");
    }

    public long getCurrUserId() {
        return Long.parseLong(getUserId());
    }

    public String getAccountId() {
        return "local";
    }

    public String getClient() {
        return "web";
    }

    public String getTraceId() {
        return traceId;
    }

    public String getLoginIP() {
        return "127.0.0.1";
    }
}
