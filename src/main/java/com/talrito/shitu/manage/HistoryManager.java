package com.talrito.shitu.manage;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.talrito.shitu.app.App;
import com.talrito.shitu.base.HttpResult;
import com.talrito.shitu.http.Http;
import com.talrito.shitu.view.CurrentImgPath;

import java.io.File;
import java.net.URI;
import java.util.regex.Pattern;

/**
 * 识别成功后保存历史记录:把识别的图片传到 OSS,再把图片地址和分类报给服务器
 */
public class HistoryManager {

    private static final String TAG = "HistoryManager";

    private static final Pattern IPV4 = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}");

    private HistoryManager() {

    }

    private static class SingletonHolder {
        private static final HistoryManager INSTANCE = new HistoryManager();
    }

    public static HistoryManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 在子线程里上传 CurrentImgPath.imgPath 的图片并记一条历史。
     * typeId 为分类 id(服务器按 id 命名分类),typeName 只用于日志,
     * pn 为身份证的面("1" 人像面,"2" 国徽面,其他分类传 "1")。
     * 失败只记日志,不回调。
     */
    public void postFile(final String typeId, final String typeName, final String pn) {
        // 调用时就取路径,之后换图也不影响这一条
        final String localPath = CurrentImgPath.imgPath;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    upload(localPath, typeId, typeName, pn);
                } catch (Throwable e) {
                    // 子线程里不能把异常抛出去(会让进程崩溃),记日志后放弃这一条
                    Log.e(TAG, "保存历史失败: " + typeName, e);
                }
            }
        }, "HistoryManager-postFile").start();
    }

    private void upload(String localPath, final String typeId, final String typeName, String pn) throws Exception {
        if (localPath == null || localPath.isEmpty() || !new File(localPath).isFile()) {
            Log.e(TAG, "保存历史失败,图片不存在: " + localPath);
            return;
        }
        // createApp 下发的 OSS 配置
        String keyId = App.sp().getString("ALI_ACCESS_KEY_ID", "");
        String keySecret = App.sp().getString("ALI_ACCESS_KEY_SECRET", "");
        String endpoint = App.sp().getString("OSS_ENDPOINT", "");
        String bucket = App.sp().getString("OSS_BUCKET", "");
        if (isEmpty(keyId) || isEmpty(keySecret) || isEmpty(endpoint) || isEmpty(bucket)) {
            Log.e(TAG, "保存历史失败,没有 OSS 配置");
            return;
        }
        final String uid = App.sp().getString("UID", "");

        endpoint = endpoint.trim();
        while (endpoint.endsWith("/")) {
            endpoint = endpoint.substring(0, endpoint.length() - 1);
        }
        boolean hasScheme = endpoint.startsWith("http://") || endpoint.startsWith("https://");
        URI uri = new URI(hasScheme ? endpoint : "http://" + endpoint);
        String host = uri.getHost();
        // IP 或本机地址没有 bucket 子域名,用路径方式访问:endpoint/bucket/key
        boolean pathStyle = isIpOrLoopback(host);
        if (!hasScheme) {
            // SDK 默认补 https,而 https 不能配 IP
            endpoint = (pathStyle ? "http://" : "https://") + endpoint;
        }

        ClientConfiguration conf = new ClientConfiguration();
        if (pathStyle) {
            conf.setPathStyleAccessEnable(true);
        }
        if (uri.getPath() != null && !uri.getPath().isEmpty()) {
            // endpoint 带路径(如 http://host/oss)时,SDK 默认会丢掉路径,要打开路径前缀
            conf.setCustomPathPrefixEnable(true);
        }
        OSSClient client = new OSSClient(App.self(), endpoint,
                new OSSPlainTextAKSKCredentialProvider(keyId, keySecret), conf);

        String objectKey = "history/" + (isEmpty(uid) ? "guest" : uid) + "/" + System.currentTimeMillis() + ".jpg";
        // 已在子线程,同步上传
        client.putObject(new PutObjectRequest(bucket, objectKey, localPath));

        String photoUrl = pathStyle
                ? endpoint + "/" + bucket + "/" + objectKey
                : client.presignPublicObjectURL(bucket, objectKey);
        Log.i(TAG, "图片已上传: " + typeName + " " + photoUrl);

        // result 字段带身份证的面,type 字段带分类 id;回调在主线程
        Http.getInstance().upLoadRecognizedResult(uid, pn == null ? "" : pn, photoUrl, typeId, new HttpResult<Object>() {
            @Override
            public void success(int code, Object data) {
                Log.i(TAG, "历史已保存: " + typeName + " code=" + code);
            }

            @Override
            public void over() {

            }
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean isIpOrLoopback(String host) {
        if (host == null) {
            return false;
        }
        return "localhost".equalsIgnoreCase(host)
                || IPV4.matcher(host).matches()
                || host.startsWith("[") || host.contains(":");
    }
}
