/*
 * Represents a praise record, built either from three known values or by reading a JSON object.
 */
package com.melvania.zz.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Praise {

    public String id;
    public String nickName;
    public String did;
    public String uid;
    public String createTime;

    /**
     * Leaves id and createTime null; only the three given values are set.
     */
    public Praise(String nickName, String uid, String did) {
        this.nickName = nickName;
        this.uid = uid;
        this.did = did;
    }

    /**
     * id is read first and is required: if it is missing, getString throws, the exception is
     * swallowed, and every field stays null. The other keys are optional and are skipped when
     * absent or JSON null.
     */
    public Praise(JSONObject jsonObject) {
        try {
            this.id = jsonObject.getString("id");
            if (!jsonObject.isNull("did")) {
                this.did = jsonObject.getString("did");
            }
            if (!jsonObject.isNull("uid")) {
                this.uid = jsonObject.getString("uid");
            }
            if (!jsonObject.isNull("nickName")) {
                this.nickName = jsonObject.getString("nickName");
            }
            if (!jsonObject.isNull("createTime")) {
                this.createTime = jsonObject.getString("createTime");
            }
        } catch (JSONException e) {

        }
    }

    @Override
    public String toString() {
        return "Praise [id=" + id + ", did=" + did + ", uid=" + uid
                + ", createTime=" + createTime + ", nickName=" + nickName + "]";
    }

}
