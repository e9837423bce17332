/*
 * Holds one member's profile as received: identity, certificate, emergency contact, city, grading,
 * guardian and audit result, several with a Des text beside the code. Only eName and checked can
 * be set, so the client can add the pinyin name used for letter grouping and mark selection
 * without touching server fields. Because it is Serializable, a member can travel in an Intent
 * extra or a Bundle.
 */
package com.pellavio.module.activity.model;

import java.io.Serializable;

/**
 * 成员（舞者）。eName 为姓名拼音，checked 为选择状态，二者只在客户端使用。
 */
public class MemberModel implements Serializable {
    private int memberId;
    private String memberName;  //姓名
    private int sex;  //1男 2女
    private int age;
    private String birthdate;  //yyyy-MM-dd
    private String nation;  //名称(代码)
    private String certificateType;
    private String certificateTypeDes;
    private String certificateCode;
    private String idCardUrl;
    private String emergencyContact;
    private String emergencyTelephone;
    private String city;
    private String grading;  //考级
    private String gradingDes;
    private String relationship;  //与学生关系
    private String relationshipDes;
    private String guardian;  //监护人
    private String guardianTel;
    private String auditStatus;  //TO_AUDIT / AUDIT_PASS / NOT_APPROVED
    private String auditRemark;
    /**
     * eName stays null until it is set; MemberScrollerAdapter files a null or empty eName under
     * '#'.
     */
    private String eName;
    /**
     * checked starts as false, so newly received members begin unselected.
     */
    private boolean checked;

    public int getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getNation() {
        return nation;
    }

    public String getCertificateType() {
        return certificateType;
    }

    public String getCertificateTypeDes() {
        return certificateTypeDes;
    }

    public String getCertificateCode() {
        return certificateCode;
    }

    public String getIdCardUrl() {
        return idCardUrl;
    }

    public String getEmergencyContact() {
        return emergencyContact;
    }

    public String getEmergencyTelephone() {
        return emergencyTelephone;
    }

    public String getCity() {
        return city;
    }

    public String getGrading() {
        return grading;
    }

    public String getGradingDes() {
        return gradingDes;
    }

    public String getRelationship() {
        return relationship;
    }

    public String getRelationshipDes() {
        return relationshipDes;
    }

    public String getGuardian() {
        return guardian;
    }

    public String getGuardianTel() {
        return guardianTel;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public String getAuditRemark() {
        return auditRemark;
    }

    public String getEName() {
        return eName;
    }

    /**
     * The setter is spelled seteName while the getter is getEName, so callers must use each name
     * exactly as written.
     */
    public void seteName(String eName) {
        this.eName = eName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
