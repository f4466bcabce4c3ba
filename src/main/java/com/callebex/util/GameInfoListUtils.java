/*
 * Matches a candidate GameInfo against existing games through the candidate's child games. An
 * existing entry matches when its game_id equals the game id of one of the candidate's children.
 * Most helpers scan existing entries in list order and, within each entry, the children in order,
 * so the first matching existing entry wins. The hasFirstChild variants test only the first child.
 * updateGameFromChild and replaceMatchingGame copy the matching child's area, name and id onto the
 * candidate, changing it in place.
 */
package com.callebex.util;

import com.callebex.bean.ChildGameInfo;
import com.callebex.bean.GameInfo;

import java.util.ArrayList;
import java.util.List;

public class GameInfoListUtils {

    /**
     * Example: existing ids [5, 7] and child ids [7, 5] give 0, because entry 5 is reached first
     * in the outer loop. Returns -1 when nothing matches or the child list is empty.
     */
    public static int indexOfMatchingGame(List<GameInfo> gameInfos, GameInfo newGame){
        for (int i = 0; i < gameInfos.size(); i++) {
            GameInfo existGame = gameInfos.get(i);
            for(ChildGameInfo childGameInfo: newGame.getChildGameList()) {
                if (childGameInfo.getGame_id() == existGame.game_id) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Uses the same test as indexOfMatchingGame but reports only whether a match exists.
     */
    public static boolean containsMatchingGame(List<GameInfo> gameInfos, GameInfo newGame){
        for (GameInfo existGame: gameInfos) {
            for(ChildGameInfo childGameInfo: newGame.getChildGameList()) {
                if (childGameInfo.getGame_id() == existGame.game_id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the same newGame object after it takes on the matching child's identity. Returns
     * null when nothing matches, leaving newGame unchanged.
     */
    public static GameInfo updateGameFromChild(List<GameInfo> gameInfos, GameInfo newGame){
        for (int i = 0; i < gameInfos.size(); i++) {
            GameInfo existGame = gameInfos.get(i);
            for(ChildGameInfo childGameInfo: newGame.getChildGameList()) {
                if (childGameInfo.getGame_id() == existGame.game_id) {
                    newGame.area = childGameInfo.getArea();
                    newGame.game_name = childGameInfo.getName();
                    newGame.game_id = childGameInfo.getGame_id();
                    return newGame;
                }
            }
        }
        return null;
    }

    /**
     * Needs a non-empty child list whenever gameInfos is non-empty, because get(0) is read on each
     * pass. With an empty gameInfos it returns false without touching the children.
     */
    public static boolean hasFirstChildGame(List<GameInfo> gameInfos, GameInfo newGame, int index){
        for (GameInfo existGame: gameInfos) {
                if (newGame.getChildGameList().get(0).getGame_id() == existGame.game_id) {
                    return true;
                }
        }
        return false;
    }

    /**
     * Performs the same first-child check as hasFirstChildGame.
     */
    public static boolean hasFirstChildGameInList(List<GameInfo> gameInfos, GameInfo newGame){
        for (GameInfo existGame: gameInfos) {
            if (newGame.getChildGameList().get(0).getGame_id() == existGame.game_id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the first matching slot with the updated newGame and returns the same list object.
     * With no match, the list comes back unchanged.
     */
    public static List<GameInfo> replaceMatchingGame(ArrayList<GameInfo> gameInfos, GameInfo newGame) {
        for (int i = 0; i < gameInfos.size(); i++) {
            GameInfo existGame = gameInfos.get(i);
            for(ChildGameInfo childGameInfo: newGame.getChildGameList()) {
                if (childGameInfo.getGame_id() == existGame.game_id) {
                    newGame.area = childGameInfo.getArea();
                    newGame.game_name = childGameInfo.getName();
                    newGame.game_id = childGameInfo.getGame_id();
                    gameInfos.set(i, newGame);
                    return gameInfos;
                }
            }
        }
        return gameInfos;
    }

}
