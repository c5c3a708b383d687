/*
 * Handles the WeChat SDK's result callback: once a WeChat app id appears in the data store, it
 * builds and registers an IWXAPI with it and passes the current intent to the SDK, which then
 * calls onResp. A successful response sets the VIP preference, and the activity then finishes.
 */
package com.evrimex.aimage.ui.basic.payment.wechat

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.lifecycleScope
import com.evrimex.aimage.datasource.PreferencesKeys
import com.evrimex.aimage.datasource.dataStore
import com.renrevik.logger.RenrevikLogger
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

class WechatPayEntryActivity : ComponentActivity(), IWXAPIEventHandler {

    private val logger = RenrevikLogger.logger {}

    /**
     * Stays null until an app id arrives, so onNewIntent skips any intent delivered before then.
     */
    var iwxapi: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            dataStore.data.map {
                it[PreferencesKeys.WECHAT_APP_ID]
            }
                .filterNotNull()
                .distinctUntilChanged()
                .collectLatest {
                    // Each new distinct app id rebuilds the API and handles whatever intent is
                    // current.
                    iwxapi = WXAPIFactory.createWXAPI(this@WechatPayEntryActivity, it)
                    iwxapi?.registerApp(it)
                    iwxapi?.handleIntent(
                        intent,
                        this@WechatPayEntryActivity
                    )
                }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Storing the newest intent means a later app id re-handles that intent, not the original
        // one.
        setIntent(intent)
        iwxapi?.handleIntent(intent, this)
    }


    override fun onReq(req: BaseReq) {
    }

    override fun onResp(rep: BaseResp) {
        logger.info { "$rep" }
        // Zero is the SDK's success code; any other code only finishes the activity.
        if (rep.errCode == 0) {
            lifecycleScope.launch {
                dataStore.edit { settings ->
                    settings[PreferencesKeys.VIP] = true
                }
            }
        }
        finish()
    }
}
