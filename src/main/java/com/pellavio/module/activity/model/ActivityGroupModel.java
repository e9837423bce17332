/*
 * Carries one competition group of an activity as a plain bean: identifiers, the rules for who may
 * enter, the fee in two currencies, and who created and last edited it. Several fields come in
 * pairs of a code and a Des text (billingMode, competitionType, danceForm, entrantType, sexneed).
 * The code can be turned into a label with the matching lookup in ActivityDictModel. The Des field
 * is set separately, and this class does not keep the two in step. Every setter only assigns, with
 * no checks or derived values.
 */
package com.pellavio.module.activity.model;

public class ActivityGroupModel {
    /**
     * The int ids default to 0 until set, so this class cannot tell a 0 id from an unset one.
     */
    private int activityId;
    /**
     * Age limit and team size (teamNum) are kept as text, so this class enforces no range or
     * number format on them.
     */
    private String ageLimit;
    /**
     * This is a String rather than a boolean, so whatever flag text arrives is stored as it is.
     */
    private String allowManyPartner;        //允许多人共舞
    /**
     * Code for the billing mode; ActivityDictModel.getBillingModeName maps it to a label and
     * returns "" for an unknown code.
     */
    private String billingMode;             //计费方式
    private String billingModeDes;
    /**
     * Code for the team competition type, which getCompetitionTypeName can resolve.
     */
    private String competitionType;        //队伍比赛类型
    private String competitionTypeDes;
    private String createByName;            //设置人
    /**
     * Code for the dance form, which ActivityDictModel.getDanceFormName can resolve; danceFormDes
     * holds separate descriptive text.
     */
    private String danceForm;               //舞种
    private String danceFormDes;            //舞种描述
    private String danceType;
    private String detail;                  //比赛说明
    /**
     * Code for the entrant type, which getEntrantTypeName can resolve; entrantTypeDes is stored
     * beside it.
     */
    private String entrantType;             //参赛类型
    private String entrantTypeDes;
    /**
     * The yuan and US dollar entry fees are independent floats that default to 0; neither is
     * converted from the other.
     */
    private float entryFeeCny;
    private float entryFeeUsd;
    private String groupClassify;
    private String groupCode;
    private int groupId;
    private String groupName;               //比赛名称
    private String groupNameEn;
    /**
     * An int rather than a boolean, defaulting to 0 when never set.
     */
    private int isOwnMusic;                 //提供音频
    /**
     * Code for the sex requirement; getSexNeedName in ActivityDictModel resolves it against the
     * activitySexNeed list.
     */
    private String sexneed;                 //性别需求
    private String sexneedDes;              //性别需求的描述
    private String teamNum;                 //组队人数
    private String updateByName;            //最后编辑人

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getAgeLimit() {
        return ageLimit;
    }

    public void setAgeLimit(String ageLimit) {
        this.ageLimit = ageLimit;
    }

    public String getAllowManyPartner() {
        return allowManyPartner;
    }

    public void setAllowManyPartner(String allowManyPartner) {
        this.allowManyPartner = allowManyPartner;
    }

    public String getBillingMode() {
        return billingMode;
    }

    public void setBillingMode(String billingMode) {
        this.billingMode = billingMode;
    }

    public String getBillingModeDes() {
        return billingModeDes;
    }

    public void setBillingModeDes(String billingModeDes) {
        this.billingModeDes = billingModeDes;
    }

    public String getCompetitionType() {
        return competitionType;
    }

    public void setCompetitionType(String competitionType) {
        this.competitionType = competitionType;
    }

    public String getCompetitionTypeDes() {
        return competitionTypeDes;
    }

    public void setCompetitionTypeDes(String competitionTypeDes) {
        this.competitionTypeDes = competitionTypeDes;
    }

    public String getCreateByName() {
        return createByName;
    }

    public void setCreateByName(String createByName) {
        this.createByName = createByName;
    }

    public String getDanceForm() {
        return danceForm;
    }

    public void setDanceForm(String danceForm) {
        this.danceForm = danceForm;
    }

    public String getDanceFormDes() {
        return danceFormDes;
    }

    public void setDanceFormDes(String danceFormDes) {
        this.danceFormDes = danceFormDes;
    }

    public String getDanceType() {
        return danceType;
    }

    public void setDanceType(String danceType) {
        this.danceType = danceType;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getEntrantType() {
        return entrantType;
    }

    public void setEntrantType(String entrantType) {
        this.entrantType = entrantType;
    }

    public String getEntrantTypeDes() {
        return entrantTypeDes;
    }

    public void setEntrantTypeDes(String entrantTypeDes) {
        this.entrantTypeDes = entrantTypeDes;
    }

    public String getGroupClassify() {
        return groupClassify;
    }

    public void setGroupClassify(String groupClassify) {
        this.groupClassify = groupClassify;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupNameEn() {
        return groupNameEn;
    }

    public void setGroupNameEn(String groupNameEn) {
        this.groupNameEn = groupNameEn;
    }

    public int getIsOwnMusic() {
        return isOwnMusic;
    }

    public void setIsOwnMusic(int isOwnMusic) {
        this.isOwnMusic = isOwnMusic;
    }

    public String getSexneed() {
        return sexneed;
    }

    public void setSexneed(String sexneed) {
        this.sexneed = sexneed;
    }

    public String getSexneedDes() {
        return sexneedDes;
    }

    public void setSexneedDes(String sexneedDes) {
        this.sexneedDes = sexneedDes;
    }

    public String getTeamNum() {
        return teamNum;
    }

    public void setTeamNum(String teamNum) {
        this.teamNum = teamNum;
    }

    public String getUpdateByName() {
        return updateByName;
    }

    public void setUpdateByName(String updateByName) {
        this.updateByName = updateByName;
    }

    public float getEntryFeeCny() {
        return entryFeeCny;
    }

    public void setEntryFeeCny(float entryFeeCny) {
        this.entryFeeCny = entryFeeCny;
    }

    public float getEntryFeeUsd() {
        return entryFeeUsd;
    }

    public void setEntryFeeUsd(float entryFeeUsd) {
        this.entryFeeUsd = entryFeeUsd;
    }
}
