// A plain stand-in of the Umeng share service's share board entry.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
