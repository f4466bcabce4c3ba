/*
 * Plain data holder for a game entry: area, numeric game_id, name and a list of phone package
 * names. Each is null or zero until set.
 */
package com.callebex.bean;

import java.util.List;

public class ChildGameInfo {

    private String area;
    private int game_id;
    private String name;
    private List<String> phonePackages;

    public String getArea() {
        return area;
    }

    public int getGame_id() {
        return game_id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<String> getPhonePackages() {
        return phonePackages;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhonePackages(List<String> phonePackages) {
        this.phonePackages = phonePackages;
    }
}
