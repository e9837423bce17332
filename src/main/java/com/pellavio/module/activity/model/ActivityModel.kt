/*
 * Plain mutable holder for one activity, filled field by field. ActivityAdapter reads its name,
 * propagandaUrl, nowTime, entrantEndTime, activityStartTime and activityStatus.
 */
package com.pellavio.module.activity.model

class ActivityModel{
    var activityId : Int= 0
    var activityName : String?= null
    var entrantStartTime : Int= 0
    var entrantEndTime : Int= 0
    var activityStartTime : Int= 0
    var activityEndTime : Int= 0
    /**
     * nowTime is compared directly with entrantEndTime, so both must use the same Int time base.
     */
    var nowTime : Int= 0
    var detailAddress : String?= null
    var provincesAddress : String?= null
    var hostUnit : String?= null
    var supportUnit : String?= null
    var undertakeUnit : String?= null
    var coOrganizers : String?= null
    var commissionPayment : String?= null
    var ageCriterion : String?= null
    var propagandaUrl : String?= null
//    1001待报名，2001报名中，3001报名已截止，4001活动已结束，5001团队名额已满
    var activityStatus:Int=0
    var activityType:String?=null
    var lowToHignStatus:String?=null
    var remarks:String?=null
    var imageUrls: MutableList<String>?=null
    var hotline:String?=null
}
