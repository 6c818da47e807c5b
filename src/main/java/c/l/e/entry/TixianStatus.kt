package c.l.e.entry

/**
 * Held in LevelReward.tixian_status; all four fields are required and non-null.
 */
data class TixianStatus(

    var count_down_time: Long,//剩余时间，每秒-1
    var level: Int,//提现等级
    var status: Int,//0未开始,1进行中,2即将开始,3等待提现,4可提现
    var icon: String//tixian_type值5提现1000图标

)
