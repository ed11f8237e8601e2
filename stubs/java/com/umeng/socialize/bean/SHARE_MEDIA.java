// Stand-in for Umeng social sharing: the platforms a share can go to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SMS, WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, TENCENT
}
