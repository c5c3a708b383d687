/*
 * Receives the result of a WeChat SendAuth login and hands it to a waiting continuation. onCreate
 * passes the launching intent to wechatApi, which calls back onReq or onResp on this activity.
 * onResp turns the error code into an AuthFailure message or an AuthSuccess carrying the
 * authorization code, resumes the continuation held by wechatLoginAuthCallback, clears it, then
 * closes the activity. Both fields must be set before these methods run, or an
 * uninitialized-property exception is thrown.
 */
package renrevik.core.service.ui.login.wechat;

import ab.ResultContinuation;

import ad.Intrinsics;

import android.os.Bundle;
import android.util.Log;

import cc.Logger;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import rf.AuthFailure;
import rf.AuthSuccess;
import rf.WechatLoginAuthCallback;

import sf.BaseActivity;

/**
 * 微信登录入口
 */
public final class WechatEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    public final Logger logger = new Logger("WechatEntryActivity", 2);
    public IWXAPI wechatApi;
    public WechatLoginAuthCallback wechatLoginAuthCallback;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IWXAPI wechatApi = this.wechatApi;
        if (wechatApi == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wechatApi");
            throw null;
        }
        wechatApi.handleIntent(getIntent(), this);
    }

    @Override
    public final void onReq(BaseReq req) {
        Intrinsics.checkNotNullParameter("req", req);
        String tag = this.logger.tag;
        // Level 4 is INFO, so the request's toString is only built when that level is enabled for
        // the tag.
        if (Log.isLoggable(tag, 4)) {
            String info = req.toString();
            if (info == null) {
                info = "null";
            }
            Log.i(tag, info);
        }
    }

    @Override
    public final void onResp(BaseResp rsp) {
        Object response;
        Intrinsics.checkNotNullParameter("rsp", rsp);

        if (rsp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            int errCode = rsp.errCode;

            if (errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                response = new AuthFailure("微信授权失败");
            } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                response = new AuthFailure("取消微信授权");
            } else if (errCode != BaseResp.ErrCode.ERR_OK) {
                response = new AuthFailure("微信授权失败");
            } else {
                // An ERR_OK response that is not a SendAuth.Resp has no code to read, so it falls
                // back to the generic failure.
                SendAuth.Resp code = (rsp instanceof SendAuth.Resp) ? ((SendAuth.Resp) rsp) : null;
                if (code != null) {
                    String code2 = code.code;
                    Intrinsics.checkNotNullExpressionValue("code", code2);
                    response = new AuthSuccess(code2);
                } else {
                    response = new AuthFailure("微信授权失败");
                }
            }
            WechatLoginAuthCallback wechatLoginAuthCallback = this.wechatLoginAuthCallback;
            if (wechatLoginAuthCallback == null) {
                Intrinsics.throwUninitializedPropertyAccessException("wechatLoginAuthCallback");
                throw null;
            }
            // A null continuation means nothing is waiting, and the result is dropped.
            ResultContinuation continuation = wechatLoginAuthCallback.continuation;
            if (continuation != null) {
                continuation.resume(response);
            }
            // Clearing after resuming keeps a later response from resuming the same continuation
            // twice.
            wechatLoginAuthCallback.continuation = null;
        }

        // Runs for every response type, including non-auth commands that are otherwise ignored.
        finish();
    }
}
