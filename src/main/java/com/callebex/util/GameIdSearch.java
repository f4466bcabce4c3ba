/*
 * Tests whether a JSON array of objects holds one whose "game_id" equals a key, by recursive
 * binary search; the array must be sorted by game_id in descending order.
 */
package com.callebex.util;

import com.alibaba.fastjson.JSONArray;

public class GameIdSearch {

    // Binary search over [start, end); end is exclusive.
    private static boolean searchGameId(int start, int end, int gameIdKey,JSONArray pkgList) {
        boolean bFlag=false;
        if (start < end) {
            int middle = (start + end) / 2;
            int gameId = pkgList.getJSONObject(middle).getIntValue("game_id");
            if (gameId == gameIdKey) {
                bFlag = true;
            } else {
                // A larger middle value sends the search right, which fits descending order; e.g.
                // ids [9,7,4] and key 4: middle 7 > 4, so [2,3) is searched and 4 found.
                if (gameId > gameIdKey) {
                    bFlag = searchGameId(middle + 1, end, gameIdKey,pkgList);
                } else {
                    bFlag = searchGameId(start, middle, gameIdKey,pkgList);
                }
            }
        }
        return bFlag;
    }

    /**
     * An empty array gives start == end, so the result is false without reading any element.
     */
    public static boolean containsGameId(int gameIdKey,JSONArray pkgList) {
        int end = pkgList.size();
        boolean bFlag = searchGameId(0, end, gameIdKey,pkgList);
        return bFlag;
    }
}
