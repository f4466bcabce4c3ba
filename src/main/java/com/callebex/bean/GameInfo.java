/*
 * Maps one game to a row of the xUtils table GameInfo, with game_id as a key the caller supplies
 * rather than one the database generates, and carries the same record between Android components
 * as a Parcelable. Fields marked @Column become columns; defaultDisplay and the four lists have no
 * such mark, so they travel only through the parcel and the object itself. writeToParcel and
 * CREATOR must list the fields in one order, and getChildGameList caches its parse of childGames
 * until setChildGames replaces the text.
 */
package com.callebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * One game of the game JSON (an entry with game_is_main == 1). The column names are the JSON keys
 * the database upgrade in CallebexApplication adds. child_games keeps the raw JSON array text; its
 * entries (one per area) are parsed on first use into childGameList, and childGamesIndex is the
 * area the user picked. gameService comes from getGameService and is neither stored nor parceled.
 */
@Table(name = "GameInfo")
public class GameInfo implements Parcelable {
    @Column(name = "game_id", isId = true, autoGen = false)
    public int game_id;
    @Column(name = "game_name")
    public String game_name;
    @Column(name = "icon_url")
    public String icon_url;
    @Column(name = "is_hot")
    public int is_hot;
    @Column(name = "is_hot_search")
    public int is_hot_search;
    @Column(name = "need_match_local")
    public int need_match_local;
    @Column(name = "qq_group")
    public String qq_group;
    @Column(name = "game_type")
    public int game_type;
    @Column(name = "area")
    public String area;
    @Column(name = "tag")
    public String tag;
    @Column(name = "proxyType")
    public int proxyType;
    @Column(name = "game_download_url")
    public String gameDownloadUrl;
    @Column(name = "canDownload")
    public int canDownload;
    public int defaultDisplay;
    @Column(name = "child_games")
    public String childGames;
    @Column(name = "child_games_index")
    public int childGamesIndex;
    /**
     * The lists start empty rather than null, so CREATOR can read straight into them; their
     * setters keep whatever list the caller passes, so passing null makes the matching getter
     * return null.
     */
    public List<String> phonePackageList = new ArrayList<>();
    public List<String> gamePackageList = new ArrayList<>();
    public List<String> supplementaryGamePackageList = new ArrayList<>();
    public List<String> clientGameIpList = new ArrayList<>();
    public transient GameService gameService;
    /**
     * The parsed form of childGames, where null means not parsed yet; it is transient and not
     * parceled, so a copy made by CREATOR parses the text again on first use.
     */
    private transient List<ChildGameInfo> childGameList;

    public GameInfo() {
    }

    /**
     * Plain bean accessors: each one reads or writes the public field behind it with no checks and
     * no copying.
     */
    public int getGame_id() { return game_id; }
    public void setGame_id(int game_id) { this.game_id = game_id; }
    public String getGame_name() { return game_name; }
    public void setGame_name(String game_name) { this.game_name = game_name; }
    public String getIcon_url() { return icon_url; }
    public void setIcon_url(String icon_url) { this.icon_url = icon_url; }
    public int getIs_hot() { return is_hot; }
    public void setIs_hot(int is_hot) { this.is_hot = is_hot; }
    public int getIs_hot_search() { return is_hot_search; }
    public void setIs_hot_search(int is_hot_search) { this.is_hot_search = is_hot_search; }
    public int getNeed_match_local() { return need_match_local; }
    public void setNeed_match_local(int need_match_local) { this.need_match_local = need_match_local; }
    public String getQq_group() { return qq_group; }
    public void setQq_group(String qq_group) { this.qq_group = qq_group; }
    public int getGame_type() { return game_type; }
    public void setGame_type(int game_type) { this.game_type = game_type; }
    public String getArea() { return area; }
    public void setArea(String area) { this.area = area; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public int getProxyType() { return proxyType; }
    public void setProxyType(int proxyType) { this.proxyType = proxyType; }
    public String getGameDownloadUrl() { return gameDownloadUrl; }
    public void setGameDownloadUrl(String gameDownloadUrl) { this.gameDownloadUrl = gameDownloadUrl; }
    public int getCanDownload() { return canDownload; }
    public void setCanDownload(int canDownload) { this.canDownload = canDownload; }
    public int getDefaultDisplay() { return defaultDisplay; }
    public void setDefaultDisplay(int defaultDisplay) { this.defaultDisplay = defaultDisplay; }
    public List<String> getPhonePackageList() { return phonePackageList; }
    public void setPhonePackageList(List<String> list) { this.phonePackageList = list; }
    public List<String> getGamePackageList() { return gamePackageList; }
    public void setGamePackageList(List<String> list) { this.gamePackageList = list; }
    public List<String> getSupplementaryGamePackageList() { return supplementaryGamePackageList; }
    public void setSupplementaryGamePackageList(List<String> list) { this.supplementaryGamePackageList = list; }
    public List<String> getClientGameIpList() { return clientGameIpList; }
    public void setClientGameIpList(List<String> list) { this.clientGameIpList = list; }
    public int getChildGamesIndex() { return childGamesIndex; }
    public void setChildGamesIndex(int childGamesIndex) { this.childGamesIndex = childGamesIndex; }
    public String getChildGames() { return childGames; }

    /** Setting new child_games text drops the parsed list, so the next getChildGameList re-reads it. */
    public void setChildGames(String childGames) {
        this.childGames = childGames;
        // Writing the public childGames field directly skips this reset and leaves the previously
        // parsed list in place.
        this.childGameList = null;
    }

    /** The areas of this game; empty (never null) when child_games is missing or not an array. */
    public List<ChildGameInfo> getChildGameList() {
        // Parses at most once per text: a failed parse is cached as the empty list too, and is not
        // retried until setChildGames. For example, a JSON array of two objects yields two
        // ChildGameInfo entries, and null text yields an empty list without calling the parser.
        if (childGameList == null) {
            List<ChildGameInfo> parsed = null;
            try {
                if (childGames != null) parsed = JSON.parseArray(childGames, ChildGameInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            childGameList = parsed != null ? parsed : new ArrayList<>();
        }
        return childGameList;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel format: CREATOR reads the same fields in the
        // same order, so a field added or moved here must be matched there, or every later read
        // gets the wrong value.
        dest.writeInt(game_id);
        dest.writeString(game_name);
        dest.writeString(icon_url);
        dest.writeInt(is_hot);
        dest.writeInt(is_hot_search);
        dest.writeInt(need_match_local);
        dest.writeString(qq_group);
        dest.writeInt(game_type);
        dest.writeString(area);
        dest.writeString(tag);
        dest.writeInt(proxyType);
        dest.writeString(gameDownloadUrl);
        dest.writeInt(canDownload);
        dest.writeInt(defaultDisplay);
        dest.writeString(childGames);
        dest.writeInt(childGamesIndex);
        // childGameList is not written; the copy rebuilds it from childGames when it is first
        // asked for.
        dest.writeStringList(phonePackageList);
        dest.writeStringList(gamePackageList);
        dest.writeStringList(supplementaryGamePackageList);
        dest.writeStringList(clientGameIpList);
    }

    /** Reads the fields back in the order writeToParcel wrote them. */
    public static final Creator<GameInfo> CREATOR = new Creator<GameInfo>() {
        @Override
        public GameInfo createFromParcel(Parcel in) {
            GameInfo g = new GameInfo();
            g.game_id = in.readInt();
            g.game_name = in.readString();
            g.icon_url = in.readString();
            g.is_hot = in.readInt();
            g.is_hot_search = in.readInt();
            g.need_match_local = in.readInt();
            g.qq_group = in.readString();
            g.game_type = in.readInt();
            g.area = in.readString();
            g.tag = in.readString();
            g.proxyType = in.readInt();
            g.gameDownloadUrl = in.readString();
            g.canDownload = in.readInt();
            g.defaultDisplay = in.readInt();
            g.childGames = in.readString();
            g.childGamesIndex = in.readInt();
            // Reads into the lists that the no-argument constructor already created, so the copy
            // gets its own lists instead of shared ones.
            in.readStringList(g.phonePackageList);
            in.readStringList(g.gamePackageList);
            in.readStringList(g.supplementaryGamePackageList);
            in.readStringList(g.clientGameIpList);
            return g;
        }

        @Override
        public GameInfo[] newArray(int size) {
            return new GameInfo[size];
        }
    };
}
