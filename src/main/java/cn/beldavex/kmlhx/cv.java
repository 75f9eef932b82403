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
public class cv {

    private final String endpoint = cy.O000000o().O000000o("oss_endpoint", "");
    private final String bucket = cy.O000000o().O000000o("oss_bucket", "");

    public void O000000o(String localPath, ct callback) {
        ClientConfiguration configuration = new ClientConfiguration();
        configuration.setPathStyleAccessEnable(true);
        OSSClient client = new OSSClient(cu.O000000o().O00000Oo().getApplicationContext(), endpoint,
                new OSSPlainTextAKSKCredentialProvider(cy.O000000o().O000000o("oss_key_id", ""),
                        cy.O000000o().O000000o("oss_key_secret", "")), configuration);
        String key = "cover/" + System.currentTimeMillis() + "_" + new File(localPath).getName();
        client.asyncPutObject(new PutObjectRequest(bucket, key, localPath),
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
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
    public String O000000o(String key) {
        return endpoint + "/" + bucket + "/" + key;
    }
}
