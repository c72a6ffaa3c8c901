/*
 * Holds a user's settings as the raw strings read from JSON and turns them into values on read.
 * The boolean getters return true only for the string "0". getNotDisturb maps a numeric code to a
 * mode label.
 */
package com.melvania.zz.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingMessage {
    private String id;
    private String userId;

    private String showLbs;
    private String addValidate;
    private String voice;
    private String showShop;
    private String shake;
    private String acceptNotify;
    private String notDisturb;

    /**
     * All fields stay null, so every boolean getter returns false and getNotDisturb returns close.
     */
    public SettingMessage() {
    }

    /**
     * Only the exact string 0 gives true; null, 1 or any other text gives false. The same rule
     * holds for the five boolean getters below.
     */
    public Boolean getShowLbs() {
        return "0".equals(showLbs);
    }

    public Boolean getAddValidate() {
        return "0".equals(addValidate);
    }

    public Boolean getVoice() {
        return "0".equals(voice);
    }

    public Boolean getShowShop() {
        return "0".equals(showShop);
    }

    public Boolean getShake() {
        return "0".equals(shake);
    }

    public Boolean getAcceptNotify() {
        return "0".equals(acceptNotify);
    }

    /**
     * A code of 1 gives all_day and 2 gives at_night. Anything else, null included, gives close.
     */
    public String getNotDisturb() {
        return "1".equals(notDisturb) ? "all_day"
                : ("2".equals(notDisturb) ? "at_night" : "close");
    }

    /**
     * id must exist or getString throws; the trace is then printed and all later fields stay null.
     * Android's getString coerces numbers, so a JSON 0 is stored as the string 0 and still reads
     * as true.
     */
    public SettingMessage(JSONObject jsonObj) {
        try {
            this.id = jsonObj.getString("id");
            if (!jsonObj.isNull("userId"))
                this.userId = jsonObj.getString("userId");
            if (!jsonObj.isNull("showLbs"))
                this.showLbs = jsonObj.getString("showLbs");
            if (!jsonObj.isNull("addValidate"))
                this.addValidate = jsonObj.getString("addValidate");
            if (!jsonObj.isNull("voice"))
                this.voice = jsonObj.getString("voice");
            if (!jsonObj.isNull("showShop"))
                this.showShop = jsonObj.getString("showShop");
            if (!jsonObj.isNull("shake"))
                this.shake = jsonObj.getString("shake");
            if (!jsonObj.isNull("acceptNotify"))
                this.acceptNotify = jsonObj.getString("acceptNotify");
            if (!jsonObj.isNull("notDisturb"))
                this.notDisturb = jsonObj.getString("notDisturb");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
