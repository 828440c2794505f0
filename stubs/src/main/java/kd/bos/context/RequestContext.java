// Stand-in for the platform: the caller's context, read from the host's start settings.
package kd.bos.context;

public class RequestContext {

    private static final RequestContext CONTEXT = new RequestContext();

    public static RequestContext get() {
        return CONTEXT;
    }

    public long getCurrUserId() {
        return Long.getLong("host.userId", 1L);
    }

    public String getTenantCode() {
        return System.getProperty("host.tenantCode", "tenant");
    }

    public String getAccountId() {
        return System.getProperty("host.accountId", "1");
    }
}
