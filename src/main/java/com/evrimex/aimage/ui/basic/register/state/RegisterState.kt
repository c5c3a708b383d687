/*
 * Holds the registration form's Compose state and submits it to the user service. Fields are
 * edited by the UI, and register() checks them before it launches any network work. The coroutine
 * scope exists only while Compose remembers the object, since the RememberObserver callbacks
 * create and cancel it. A request turns each uniquelyFlow value into a UserService.register call
 * and saves the reply in the DataStore. The outcome is reported through processStatus, and on
 * success by a toast and navigation.
 */
package com.evrimex.aimage.ui.basic.register.state

import android.content.Context
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.datastore.preferences.core.edit
import com.evrimex.aimage.datasource.PreferencesKeys
import com.evrimex.aimage.datasource.dataStore
import com.evrimex.aimage.datasource.uniquelyFlow
import com.evrimex.aimage.tools.phoneRegex
import com.evrimex.aimage.tools.toast
import com.evrimex.aimage.widget.ProcessStatus
import com.renrevik.concentrate.UserService
import com.renrevik.concentrate.service.serviceMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

class RegisterState(private val context: Context) : RememberObserver {

    var processStatus by mutableStateOf<ProcessStatus>(ProcessStatus.Dismiss)
    var mobile by mutableStateOf("")
    var verifyMobile by mutableStateOf("")
    var password by mutableStateOf("")
    var verifyPassword by mutableStateOf("")
    var privacyAgree by mutableStateOf(false)

    /**
     * Stays null until onRemembered runs and is cleared again on forget or abandon, so register()
     * does nothing while it is null.
     */
    private var rememberScope: CoroutineScope? = null

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        // Keeps a repeated onRemembered from replacing, and leaking, a live scope.
        if (rememberScope != null) return

        // SupervisorJob keeps one failed child from cancelling the scope, and IO fits the network
        // and DataStore work.
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }

    /**
     * The checks run in order, and the first one that fails shows a toast and returns before any
     * request is made.
     */
    fun register(navigateUpToHome: () -> Unit) {
        if (mobile != verifyMobile) {
            context.toast("手机号不一致")
            return
        }

        if (password != verifyPassword) {
            context.toast("密码不一致")
            return
        }

        if (!phoneRegex.matches(mobile)) {
            context.toast("手机号格式不正确")
            return
        }

        // Counts characters, so a 5-character password is rejected and a 6-character one passes.
        if (password.length < 6) {
            context.toast("密码位数不足")
            return
        }

        if (!privacyAgree) {
            context.toast("请同意用户协议与隐私政策")
            return
        }

        rememberScope?.launch {
            processStatus = ProcessStatus.Processing

            // Each value the flow emits drives one register call, and the reply's mobile, uniquely
            // and VIP values are written to preferences.
            context.uniquelyFlow()
                .map {
                    val reply = UserService.register(
                        context.packageName,
                        it,
                        mobile,
                        password
                    )

                    context.dataStore.edit { prefs ->
                        prefs[PreferencesKeys.MOBILE] = reply.mobile
                        prefs[PreferencesKeys.UNIQUELY] = reply.uniquely
                        prefs[PreferencesKeys.VIP] = reply.isVip
                    }
                }
                .catch { ex ->
                    processStatus = ProcessStatus.Message(ex.serviceMessage())
                }
                .collectLatest {
                    processStatus = ProcessStatus.Dismiss

                    // The scope runs on IO, so the toast and navigation are switched to the main
                    // thread.
                    withContext(Dispatchers.Main) {
                        context.toast("注册成功")
                        navigateUpToHome()
                    }
                }
        }
    }
}

@Composable
fun rememberRegisterState(): RegisterState {
    val context = LocalContext.current

    // Has no keys, so one instance survives recomposition, and Compose then calls onRemembered to
    // create its scope.
    return remember {
        RegisterState(context)
    }
}
