/*
 * The payment channels the user chooses between on the payment screen.
 */
package com.renrevik.concentrate.constants

enum class PaymentMethod {
    WECHAT,
    ALIPAY,
}
