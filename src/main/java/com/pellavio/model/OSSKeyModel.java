/*
 * Plain data holder for one set of temporary storage credentials and the bucket they are for. As
 * with any STS credential, the key id, key secret and security token work only together and only
 * until they expire, so a stale set is replaced as a whole.
 */
package com.pellavio.model;

/**
 * 阿里云 OSS 的 STS 临时凭证。
 */
public class OSSKeyModel {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String bucketName;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }
}
