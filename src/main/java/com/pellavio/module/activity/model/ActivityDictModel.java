/*
 * Holds, per category, the list of value-and-label pairs that the activity screens use, and turns
 * a stored value back into its display label. Each list is set whole through its setter and read
 * back as the same reference. Six of the nine categories have a name lookup. Each lookup scans its
 * list in order and returns the label of the first entry whose value equals the code. It returns
 * an empty string when the list is null or empty or has no match. gradedTest, relationshipStudent
 * and representType are only stored and returned.
 */
package com.pellavio.module.activity.model;

import java.util.Iterator;
import java.util.List;

public class ActivityDictModel {
    /**
     * Every list is null until its setter runs, and the lookups treat a null list like an empty
     * one.
     */
    private List<DictModel> danceForm;          //舞种
    private List<DictModel> gradedTest;
    private List<DictModel> idType;
    private List<DictModel> relationshipStudent;
    private List<DictModel> activitySexNeed;    //性别需求  活动用
    private List<DictModel> competitionType;    //队伍比赛类型
    private List<DictModel> representType;      //选手队员代表(队伍当中)
    private List<DictModel> entrantType;        //参赛类型
    private List<DictModel> billingMode;        //费用结算方式

    public List<DictModel> getDanceForm() {
        return danceForm;
    }

    public void setDanceForm(List<DictModel> danceForm) {
        this.danceForm = danceForm;
    }

    public List<DictModel> getGradedTest() {
        return gradedTest;
    }

    public void setGradedTest(List<DictModel> gradedTest) {
        this.gradedTest = gradedTest;
    }

    public List<DictModel> getIdType() {
        return idType;
    }

    public void setIdType(List<DictModel> idType) {
        this.idType = idType;
    }

    public List<DictModel> getRelationshipStudent() {
        return relationshipStudent;
    }

    public void setRelationshipStudent(List<DictModel> relationshipStudent) {
        this.relationshipStudent = relationshipStudent;
    }

    public List<DictModel> getActivitySexNeed() {
        return activitySexNeed;
    }

    public void setActivitySexNeed(List<DictModel> activitySexNeed) {
        this.activitySexNeed = activitySexNeed;
    }

    public List<DictModel> getCompetitionType() {
        return competitionType;
    }

    public void setCompetitionType(List<DictModel> competitionType) {
        this.competitionType = competitionType;
    }

    public List<DictModel> getRepresentType() {
        return representType;
    }

    public void setRepresentType(List<DictModel> representType) {
        this.representType = representType;
    }

    public List<DictModel> getEntrantType() {
        return entrantType;
    }

    public void setEntrantType(List<DictModel> entrantType) {
        this.entrantType = entrantType;
    }

    public List<DictModel> getBillingMode() {
        return billingMode;
    }

    public void setBillingMode(List<DictModel> billingMode) {
        this.billingMode = billingMode;
    }

    /**
     * Returns the label for a dance form code. Example: with entries (Latin, "1") and (Ballet,
     * "2"), passing "2" stops at the second entry and returns "Ballet", while passing "3" scans
     * both and returns "". Matching is exact, case-sensitive String.equals, so "02" does not match
     * "2".
     */
    public String getDanceFormName(String value){
        if(danceForm == null || danceForm.size() <= 0){
            return "";
        }
        String name = "";
        for (DictModel dictModel : danceForm){
            // The entry's value is the receiver of equals, so a null code matches nothing and
            // falls through to the empty string.
            if(dictModel.getDictValue().equals(value)){
                name = dictModel.getDictLabelOrig();
                return name;
            }
        }
        return name;
    }

    /**
     * Same scan as getDanceFormName over the sex requirement list; when two entries share a value,
     * the earlier one wins.
     */
    public String getSexNeedName(String value){
        if(activitySexNeed == null || activitySexNeed.size() <= 0){
            return "";
        }
        String name = "";
        for (DictModel dictModel : activitySexNeed){
            if(dictModel.getDictValue().equals(value)){
                name = dictModel.getDictLabelOrig();
                return name;
            }
        }
        return name;
    }

    /**
     * Same scan over the billing mode list; an unknown code gives "" rather than null, so the
     * result can be set on a view directly.
     */
    public String getBillingModeName(String value){
        if(billingMode == null || billingMode.size() <= 0){
            return "";
        }
        String name = "";
        for (DictModel dictModel : billingMode){
            if(dictModel.getDictValue().equals(value)){
                name = dictModel.getDictLabelOrig();
                return name;
            }
        }
        return name;
    }

    /**
     * Same scan over the entrant type list.
     */
    public String getEntrantTypeName(String value){
        if(entrantType == null || entrantType.size() <= 0){
            return "";
        }
        String name = "";
        for (DictModel dictModel : entrantType){
            if(dictModel.getDictValue().equals(value)){
                name = dictModel.getDictLabelOrig();
                return name;
            }
        }
        return name;
    }

    /**
     * Same scan over the team competition type list.
     */
    public String getCompetitionTypeName(String value){
        if(competitionType == null || competitionType.size() <= 0){
            return "";
        }
        String name = "";
        for (DictModel dictModel : competitionType){
            if(dictModel.getDictValue().equals(value)){
                name = dictModel.getDictLabelOrig();
                return name;
            }
        }
        return name;
    }

    /**
     * Same scan over the ID type list.
     */
    public String getIdTypeName(String value){
        if(idType == null || idType.size() <= 0){
            return "";
        }
        String name = "";
        for (DictModel dictModel : idType){
            if(dictModel.getDictValue().equals(value)){
                name = dictModel.getDictLabelOrig();
                return name;
            }
        }
        return name;
    }
}
