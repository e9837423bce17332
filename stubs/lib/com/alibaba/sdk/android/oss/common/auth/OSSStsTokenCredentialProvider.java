// Stand-in for the Aliyun OSS SDK's OSSStsTokenCredentialProvider (the backend replacement asks for no credentials).
package com.alibaba.sdk.android.oss.common.auth;

public class OSSStsTokenCredentialProvider implements OSSCredentialProvider {
    public OSSStsTokenCredentialProvider(String accessKeyId, String secretKeyId, String securityToken) {
    }
}
