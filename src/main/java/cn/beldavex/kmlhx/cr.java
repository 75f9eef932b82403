package cn.beldavex.kmlhx;

/** Answer of a co request: the body text on success, a message on failure. */
public interface cr {
    void onSuccess(Object object);

    void onFail(Object object);
}
