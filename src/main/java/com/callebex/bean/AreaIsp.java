/*
 * xUtils database row holding one IPLibMD5 string. The id is not generated (autoGen is false), so
 * the caller must set it before saving.
 */
package com.callebex.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="AreaIsp")
public class AreaIsp {
    @Column(name = "IPLibMD5")
    public String IPLibMD5;
    @Column(name = "id",isId = true,autoGen = false)
    int id;

    public String getIPLibMD5() {
        return IPLibMD5;
    }

    public int getId() {
        return id;
    }

    public void setIPLibMD5(String IPLibMD5) {
        this.IPLibMD5 = IPLibMD5;
    }

    public void setId(int id) {
        this.id = id;
    }
}
