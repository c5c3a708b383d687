/*
 * Holds the login screen's observable Compose state and sends the login request. Because
 * LoginState is a RememberObserver, onRemembered creates an IO coroutine scope and onForgotten or
 * onAbandoned cancel it, so login only starts work while the state is remembered. login checks the
 * input locally first, then maps each value of uniquelyFlow to a UserService login call and saves
 * the reply in the preferences data store. Progress, errors and completion are reported through
 * processStatus.
 */
package com.evrimex.aimage.ui.basic.login.state

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.datastore.preferences.core.edit
import com.evrimex.aimage.datasource.PreferencesKeys
import com.evrimex.aimage.datasource.dataStore
import com.evrimex.aimage.datasource.uniquelyFlow
import com.evrimex.aimage.tools.phoneRegex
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

class LoginState(private val context: Context) : RememberObserver {
    var processStatus by mutableStateOf<ProcessStatus>(ProcessStatus.Dismiss)
    var mobile by mutableStateOf("")
    var password by mutableStateOf("")
    var privacyAgree by mutableStateOf(false)
    /**
     * Null while the state is not remembered, so the safe call in login then starts nothing.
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
        // Keeps an existing scope if this is called again while one is still active.
        if (rememberScope != null) return
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }

    fun login(navigateToHome: () -> Unit) {
        if (!phoneRegex.matches(mobile)) {
            Toast.makeText(context, "手机号格式不正确", Toast.LENGTH_SHORT).show()
            return
        }

        // Only the length is checked, so a five-character password is rejected before any request
        // is made.
        if (password.length < 6) {
            Toast.makeText(context, "密码位数不足", Toast.LENGTH_SHORT).show()
            return
        }

        if (!privacyAgree) {
            Toast.makeText(context, "请同意用户协议与隐私政策", Toast.LENGTH_SHORT).show()
            return
        }

        // The scope runs on Dispatchers.IO, so processStatus is written from a background thread.
        rememberScope?.launch {
            processStatus = ProcessStatus.Processing
            context.uniquelyFlow()
                .map { uniquely ->
                    val reply = UserService.login(context.packageName, uniquely, mobile, password)
                    // If the login call or this edit throws, catch turns the error into a Message
                    // status and the flow emits nothing, so collectLatest never navigates.
                    context.dataStore.edit {
                        it[PreferencesKeys.MOBILE] = reply.mobile
                        it[PreferencesKeys.UNIQUELY] = reply.uniquely
                        it[PreferencesKeys.VIP] = reply.isVip
                    }
                }
                .catch { throwable ->
                    processStatus = ProcessStatus.Message(throwable.serviceMessage())
                }
                .collectLatest {
                    // Runs for each emitted value, and collectLatest cancels an unfinished run
                    // when a newer value arrives.
                    processStatus = ProcessStatus.Dismiss
                    // The toast and the navigation callback are moved to the main thread because
                    // the surrounding scope runs on IO.
                    withContext(Dispatchers.Main) {
                        Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show()
                        navigateToHome()
                    }
                }
        }
    }
}
