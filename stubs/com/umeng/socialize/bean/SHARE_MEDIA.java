// A plain stand-in of the Umeng share service's platform list.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
