/*
 * Holds the payment screen's observable state and drives purchases. onRemembered starts a
 * coroutine scope on the IO dispatcher that loads products and watches the stored VIP flag, and
 * onForgotten or onAbandoned cancels it. payment() launches into that scope and takes the WeChat
 * or Alipay path by pickedPaymentMethod. Each path moves processStatus from Processing to Dismiss
 * or to an error Message. When the VIP flag turns true, navigateUp is called on the main thread.
 */
package com.evrimex.aimage.ui.basic.payment.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import android.app.Activity
import android.content.Context
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.datastore.preferences.core.edit
import com.alipay.sdk.app.PayTask
import com.evrimex.aimage.BuildConfig
import com.evrimex.aimage.datasource.PreferencesKeys
import com.evrimex.aimage.datasource.dataStore
import com.evrimex.aimage.datasource.uniquelyFlow
import com.evrimex.aimage.widget.ProcessStatus
import com.renrevik.concentrate.PaymentService
import com.renrevik.concentrate.constants.PaymentMethod
import com.renrevik.concentrate.protocol.payment.ProductsReply
import com.renrevik.concentrate.service.serviceMessage
import com.renrevik.logger.Logger
import com.renrevik.logger.RenrevikLogger
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun rememberPaymentState(
    navigateUp: () -> Unit
): PaymentState {
    val context = LocalContext.current
    // remember has no keys, so it keeps the first instance, and a changed navigateUp or context on
    // recomposition is not picked up.
    return remember {
        PaymentState(
            context = context,
            navigateUp = navigateUp
        )
    }
}

class PaymentState(
    private val context: Context,
    private val navigateUp: () -> Unit,
) : RememberObserver {
    private val logger: Logger = RenrevikLogger.logger {}

    private var rememberScope: CoroutineScope? = null

    var processStatus: ProcessStatus by mutableStateOf(ProcessStatus.Dismiss)

    val products = mutableStateListOf<ProductsReply.Product>()

    /**
     * Set to the first loaded product; while it is null, payment() returns without paying.
     */
    var pickedProduct: ProductsReply.Product? by mutableStateOf(null)

    var pickedPaymentMethod: PaymentMethod by mutableStateOf(PaymentMethod.WECHAT)

    override fun onAbandoned() {
        // Cancelling stops the product loader, the VIP watcher and any payment still running;
        // clearing the field lets a later onRemembered start afresh.
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        // Guards against building a second scope if onRemembered runs again while one is live.
        if (rememberScope != null) return
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
            .also { it.launch {
                flow {
                    // The flow emits once; a failure is only logged, and the product list stays as
                    // it was.
                    emit(PaymentService.products(context.packageName).value)
                }
                    .catch { logger.error { it.serviceMessage() } }
                    .collectLatest {
                        // Set between clear and addAll, so it is the first element of the new
                        // list, or null for an empty reply.
                        products.clear()
                        pickedProduct = it.firstOrNull()
                        products.addAll(it)
                    }
            } }
            .also { it.launch {
                // A missing key counts as false, and distinctUntilChanged makes navigateUp fire
                // only when the flag changes to true, not on every data store write.
                context.dataStore.data
                    .map { it[PreferencesKeys.VIP] ?: false }
                    .distinctUntilChanged()
                    .collectLatest { if (it) withContext(Dispatchers.Main) { navigateUp() } }
            } }
    }

    /**
     * Each value from uniquelyFlow becomes a server order request; the order's appId is stored,
     * then its fields are copied into a PayReq for the WeChat SDK.
     */
    private suspend fun wechatPay(productId: Int) {
        processStatus = ProcessStatus.Processing
        context.uniquelyFlow()
            .map {
                val reply = PaymentService
                    .paymentWechat(context.packageName, BuildConfig.MARKET, it, productId)
                context.dataStore.edit { it[PreferencesKeys.WECHAT_APP_ID] = reply.appId }
                reply
            }
            .catch {
                // Catches failures of the order request or the data store edit, so the screen
                // shows a message instead of returning to Dismiss.
                processStatus = ProcessStatus.Message(it.serviceMessage())
                logger.error { it.serviceMessage() }
            }
            .collectLatest {
                logger.info { it }
                WXAPIFactory
                    .createWXAPI(context, it.appId)
                    .sendReq(PayReq().also { req ->
                        req.appId = it.appId
                        req.partnerId = it.partnerId
                        req.prepayId = it.prepayId
                        req.packageValue = it.packageValue
                        req.nonceStr = it.nonceStr
                        req.timeStamp = it.timestamp
                        req.sign = it.sign
                    })
                        .also { processStatus = ProcessStatus.Dismiss }
            }
    }

    /**
     * Same pattern as wechatPay, but the order's sign goes to payV2 and its result map is reduced
     * to a success flag; the cast requires context to be an Activity.
     */
    private suspend fun alipayPay(productId: Int) {
        processStatus = ProcessStatus.Processing
        context.uniquelyFlow()
            .map { PaymentService.paymentAlipay(context.packageName, BuildConfig.MARKET, it, productId) }
            // "9000" is the result status Alipay reports for a successful payment
            .map { PayTask(context as Activity).payV2(it.sign, true)["resultStatus"] == "9000" }
            .catch { processStatus = ProcessStatus.Message(it.serviceMessage()) }
            .collectLatest {
                if (it) {
                    // Only a successful result sets VIP, which the watcher started in onRemembered
                    // turns into navigateUp.
                    context.dataStore.edit { it[PreferencesKeys.VIP] = true }
                }
                processStatus = ProcessStatus.Dismiss
            }
    }

    fun payment() {
        rememberScope?.launch {
            val product = pickedProduct ?: return@launch

            when (pickedPaymentMethod) {
                PaymentMethod.WECHAT -> wechatPay(product.id)
                PaymentMethod.ALIPAY -> alipayPay(product.id)
            }
        }
    }
}
