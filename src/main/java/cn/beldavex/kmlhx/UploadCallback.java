package cn.beldavex.kmlhx;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

/** Answer of an OssUtils upload; may come off the main thread. */
public interface UploadCallback {
    void onSuccess(Object request, Object result, String key);

    void onFailure(Object request, ClientException clientException, ServiceException serviceException);
}
