/*
 * Uploads a local file asynchronously to a bucket whose endpoint, bucket name and access keys come
 * from AppSettings, and builds the URL for a stored key. Each upload creates a new client, and the
 * SDK's completion callback forwards straight to the UploadCallback.
 */
package cn.beldavex.kmlhx;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;

/** Cover upload: puts a local file into the object store that the settings name. */
public class OssUtils {

    /**
     * Read when an OssUtils is constructed, so AppSettings must already be initialised; later
     * setting changes need a new instance.
     */
    private final String endpoint = AppSettings.getInstance().get("oss_endpoint", "");
    private final String bucket = AppSettings.getInstance().get("oss_bucket", "");

    public void upload(String localPath, UploadCallback callback) {
        ClientConfiguration configuration = new ClientConfiguration();
        // Path-style access puts the bucket in the URL path instead of the host name, matching the
        // endpoint/bucket/key form that getUrl builds.
        configuration.setPathStyleAccessEnable(true);
        // Needs a tracked activity: ActivityTracker holds null before the first resume and after
        // the front activity is destroyed.
        OSSClient client = new OSSClient(ActivityTracker.getInstance().getCurrentActivity().getApplicationContext(), endpoint,
                new OSSPlainTextAKSKCredentialProvider(AppSettings.getInstance().get("oss_key_id", ""),
                        AppSettings.getInstance().get("oss_key_secret", "")), configuration);
        // The millisecond timestamp prefix keeps two uploads of the same file name apart, giving
        // keys such as cover/<millis>_photo.jpg.
        String key = "cover/" + System.currentTimeMillis() + "_" + new File(localPath).getName();
        client.asyncPutObject(new PutObjectRequest(bucket, key, localPath),
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // The key is passed on so the caller can build the file's URL with getUrl.
                        callback.onSuccess(request, result, key);
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException,
                                          ServiceException serviceException) {
                        callback.onFailure(request, clientException, serviceException);
                    }
                });
    }

    /** The public URL of a stored key. */
    public String getUrl(String key) {
        // Plain concatenation, so the endpoint must include the scheme and no trailing slash to
        // avoid a doubled slash.
        return endpoint + "/" + bucket + "/" + key;
    }
}
