package cn.beldavex.kmlhx;

/** Answer of an HttpManager request: the body text on success, a message on failure. */
public interface HttpCallback {
    void onSuccess(Object object);

    void onFail(Object object);
}
