/*
 * Holds static Aliyun OSS settings: key id, key secret, bucket name and endpoint.
 */
package com.talrito.shitu.view;

public class AliyunKey {


    //阿里云

    //阿里云的key
    public static String key_id = "";
    public static String ali_access_key_secret = "";
    //仓库名
    public static String oss_bucket = "";

    public static String OSS_ENDPOINT = "";
}
