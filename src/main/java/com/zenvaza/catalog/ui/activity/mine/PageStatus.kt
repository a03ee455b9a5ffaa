package com.zenvaza.catalog.ui.activity.mine

/**
 * value repeats the declaration order, counting from 0.
 */
enum class PageStatus(val value: Int) {
    NOT_PHONE(0),    // 未绑定手机号的状态
    SET_PASSWORD(1), // 设置密码的状态
    REPEAT_PASSWORD(2), // 再次输入密码的状态
    PUT_PASSWORD(3), // 输入密码的状态
    CHANGE_PASSWORD(4), // 更换密码的状态
    RESET_PASSWORD(5)   // 修改密码的状态
}
