/*
 * Saves a history record after recognition. postFile captures the current image path and starts a
 * new thread. On that thread, upload reads the OSS endpoint, bucket, keys and uid from
 * SharedPreferences, puts the image into the bucket synchronously, forms its URL and reports it
 * through Http. Each call builds its own OSS client.
 */
package com.talrito.shitu.manage;

import android.net.Uri;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.talrito.shitu.app.App;
import com.talrito.shitu.base.HttpResult;
import com.talrito.shitu.http.Http;
import com.talrito.shitu.view.CurrentImgPath;

/**
 * 识别成功后保存历史记录:把识别的图片传到 OSS,再把图片地址和分类报给服务器
 */
public class HistoryManager {

    private static final String TAG = "HistoryManager";
    private static HistoryManager historyManager;

    public static synchronized HistoryManager getInstance() {
        if (historyManager == null) {
            historyManager = new HistoryManager();
        }
        return historyManager;
    }

    /**
     * 在子线程里上传 CurrentImgPath.imgPath 的图片并记一条历史。
     * typeId 为分类 id(服务器按 id 命名分类),pn 为身份证的面("1" 人像面,"2" 国徽面)。
     * 失败只记日志。
     */
    public void postFile(String typeId, String typeName, String pn) {
        // Read before the thread starts, so a newer image taken while the upload runs does not
        // change which file is sent.
        String localPath = CurrentImgPath.imgPath;
        new Thread(() -> {
            try {
                upload(localPath, typeId, pn);
            } catch (Exception e) {
                Log.e(TAG, "保存历史失败: " + typeName, e);
            }
        }).start();
    }

    private void upload(String localPath, String typeId, String pn) throws Exception {
        // createApp 下发的 OSS 配置
        String endpoint = App.sp().getString("OSS_ENDPOINT", "");
        String bucket = App.sp().getString("OSS_BUCKET", "");
        String uid = App.sp().getString("UID", "");

        ClientConfiguration conf = new ClientConfiguration();
        // A host made only of digits and dots, such as an IPv4 address, matches the pattern and
        // selects path style; a domain name keeps bucket subdomains.
        String host = Uri.parse(endpoint).getHost();
        // IP 或本机地址没有 bucket 子域名,用路径方式访问:endpoint/bucket/key
        boolean pathStyle = "localhost".equals(host) || host.matches("[\\d.]+");
        conf.setPathStyleAccessEnable(pathStyle);
        // endpoint 带路径(如 http://host/oss)时保留路径
        conf.setCustomPathPrefixEnable(!Uri.parse(endpoint).getPath().isEmpty());
        OSSClient client = new OSSClient(App.self(), endpoint, new OSSPlainTextAKSKCredentialProvider(
                App.sp().getString("ALI_ACCESS_KEY_ID", ""), App.sp().getString("ALI_ACCESS_KEY_SECRET", "")), conf);

        // Grouped under history/ by uid; the millisecond timestamp makes each file name distinct
        // per upload.
        String objectKey = "history/" + uid + "/" + System.currentTimeMillis() + ".jpg";
        // 已在子线程,同步上传
        client.putObject(new PutObjectRequest(bucket, objectKey, localPath));
        // With path style the address is built by hand as endpoint/bucket/key; otherwise the SDK's
        // public URL for the object is used.
        String photoUrl = pathStyle ? endpoint + "/" + bucket + "/" + objectKey
                : client.presignPublicObjectURL(bucket, objectKey);

        // result 字段带身份证的面,type 字段带分类 id
        Http.getInstance().upLoadRecognizedResult(uid, pn, photoUrl, typeId, new HttpResult<Object>() {
            // Both callbacks are empty, so nothing is done with the server's reply to the report.
            @Override
            public void success(int code, Object data) {

            }

            @Override
            public void over() {

            }
        });
    }
}
