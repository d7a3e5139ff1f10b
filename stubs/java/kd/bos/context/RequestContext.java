// Stand-in for the Kingdee Cosmic (金蝶云苍穹) platform, written for this project: not the platform itself.
package kd.bos.context;

/** Who the current request is for; the caller sets the user. */
public class RequestContext {

    /**
     * One context for the whole process, shared by every thread, unlike the platform, which keeps
     * a separate context for each request's thread.
     */
    private static final RequestContext CURRENT = new RequestContext();

    private long userId;

    public static RequestContext get() {
        return CURRENT;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
