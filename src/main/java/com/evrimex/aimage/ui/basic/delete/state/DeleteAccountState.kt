/*
 * Holds the Compose state for deleting an account. deleteAccount checks the mobile and password,
 * then calls the service on a coroutine scope that exists only while the object is remembered. On
 * success it clears the stored mobile, shows a toast on Main and navigates home. processStatus
 * reports each stage, so onRemembered must run before deleteAccount.
 */
package com.evrimex.aimage.ui.basic.delete.state

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.datastore.preferences.core.edit
import com.evrimex.aimage.datasource.PreferencesKeys
import com.evrimex.aimage.datasource.dataStore
import com.evrimex.aimage.tools.phoneRegex
import com.evrimex.aimage.widget.ProcessStatus
import com.renrevik.concentrate.UserService
import com.renrevik.concentrate.service.serviceMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow

class DeleteAccountState(private val context: Context) : RememberObserver {
    /**
     * This stays null before onRemembered and after the object is forgotten or abandoned, and then
     * deleteAccount does nothing.
     */
    private var rememberScope: CoroutineScope? = null
    var processStatus: ProcessStatus by mutableStateOf(ProcessStatus.Dismiss)
    var openConfirmDialog: Boolean by mutableStateOf(false)
    var mobile: String by mutableStateOf("")
    var password: String by mutableStateOf("")

    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onRemembered() {
        // This guard stops a second call from replacing a live scope and leaving it uncancelled.
        if (rememberScope != null) return

        // With SupervisorJob, one failed child does not cancel the scope. IO suits the service
        // call and the DataStore edit, and UI work switches to Main.
        rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }

    fun deleteAccount(
        navigateToHome: () -> Unit
    ) {
        if (!mobile.matches(phoneRegex)) {
            Toast.makeText(context, "手机号格式不正确", Toast.LENGTH_SHORT).show()
            return
        }

        // For example, five characters are rejected and six pass.
        if (password.length < 6) {
            Toast.makeText(context, "密码位数不足", Toast.LENGTH_SHORT).show()
            return
        }

        rememberScope?.launch {
            processStatus = ProcessStatus.Processing
            flow {
                val reply = UserService.deleteAccount(
                    packageName = context.packageName,
                    mobile = mobile,
                    password = password
                )
                // Forget the stored mobile number once the account is gone
                context.dataStore.edit {
                    // This runs only if the service call returns without throwing, so a failed
                    // deletion keeps the stored mobile.
                    it[PreferencesKeys.MOBILE] = ""
                }
                emit(reply)
            }.catch {
                // Any exception from the service or the edit ends the flow without an emit, so the
                // success branch below never runs.
                processStatus = ProcessStatus.Message(it.serviceMessage())
            }.collectLatest {
                processStatus = ProcessStatus.Dismiss
                // Toast and navigation must run on the main thread, while this scope runs on IO.
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, "注销账号成功", Toast.LENGTH_SHORT).show()
                    navigateToHome()
                }
            }
        }
    }
}
