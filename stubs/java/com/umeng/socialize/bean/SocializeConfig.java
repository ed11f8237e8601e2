// Stand-in for Umeng social sharing: which platforms a share may go to, and the sign-in handlers.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class SocializeConfig {
	private final Set<SHARE_MEDIA> platforms = EnumSet.allOf(SHARE_MEDIA.class);

	public void removePlatform(SHARE_MEDIA... media) {
		platforms.removeAll(Arrays.asList(media));
	}

	public boolean hasPlatform(SHARE_MEDIA media) {
		return platforms.contains(media);
	}

	/** No platform sign-in runs here, so no handler waits on a request code. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
