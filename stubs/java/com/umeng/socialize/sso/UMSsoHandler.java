// Stand-in for Umeng social sharing: a platform sign-in handler (none exists here, see SocializeConfig.getSsoHandler).
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
