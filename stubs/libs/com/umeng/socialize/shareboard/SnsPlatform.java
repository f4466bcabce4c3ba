// Stand-in for Umeng share (not served): a share-board entry, passed to the board listener.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
