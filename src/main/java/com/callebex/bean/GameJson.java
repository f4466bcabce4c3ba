/*
 * xUtils database row storing a gameJson string and a gameJsonMD5 string. The id is assigned by
 * the caller, since autoGen is false.
 */
package com.callebex.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="GameJson")
public class GameJson {
    /**
     * The fields are public, so callers can read and write them without the setters.
     */
    @Column(name = "gameJson")
    public String gameJson;
    @Column(name = "gameJsonMD5")
    public String gameJsonMD5;
    @Column(name = "id",isId = true,autoGen = false)
    int id;

    public String getGameJson() {
        return gameJson;
    }

    public String getGameJsonMD5() {
        return gameJsonMD5;
    }

    public int getId() {
        return id;
    }

    public void setGameJson(String gameJson) {
        this.gameJson = gameJson;
    }

    public void setGameJsonMD5(String gameJsonMD5) {
        this.gameJsonMD5 = gameJsonMD5;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Leaves out id, so two rows holding equal strings print the same.
     */
    @Override
    public String toString() {
        return "GameJson{" +
                "gameJson='" + gameJson + '\'' +
                ", gameJsonMD5='" + gameJsonMD5 + '\'' +
                '}';
    }
}
