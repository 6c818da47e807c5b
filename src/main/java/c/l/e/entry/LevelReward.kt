package c.l.e.entry

/**
 * Every field but evaluation must be passed, and only tixian_type_icon and evaluation may be null.
 * An omitted evaluation becomes -1, which is outside its listed 0–2 codes.
 */
data class LevelReward(

    var days_reward:Int,
    var day_level_distance:Int,

    var game_activity_cg_time: Int, // 禁止戳气球时间
    var tg_reward: Int, // 及奖励金币数
    var tg_double_reward: Int,
    var tx: Int, // 禁止提现；1为禁止，0不禁止

    var cm_message: String,

    var levels : Int,//当前等级
    var levels_reward: Int,

    var next_level_coins: Int, // 距离下一级需要金币数量

    var game_deleve: Int,//游戏禁止通知 1为禁止 0不禁止

    var is_new_user_tx:Int,//是否首次提现 1是 0否
    var is_ten_level_tx:Int,//是否十级提现  1是 0否
    var ten_red_count:Int,//十级提现的金额
    var tixian_type: String,//进入提现等级页种类:1为提现100元  2为金币不足弹窗提现 3为十级提现  4为新人提现
    var tixian_type_icon: String?, //对应tixian_type值  1为拼多多  2为微信
    var tixian_type_msg:String,//文案提示语
    var cash: Double,//当前金额
    var coin: Long, //当前金币 排行榜主钱金币，列表页主币金币数量
    var is_three_pass: Int,//是否领取三关红包
    var strMessageInfo: String,//提现100红包页面提示语
    var tixian_status: TixianStatus, //提现结构体
    var from: String, // 区别页面跳转来源：0游戏列表页点金币按钮；1通知栏；2游戏戳气球页面；3游戏轮盘页面 4其他分支跳转 5提现卡片轮播
    var evaluation: Int?=-1 // 0自主好评，1外跳好评，2去金管家

)
