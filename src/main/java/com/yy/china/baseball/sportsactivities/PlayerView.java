/*
 * Fills a player profile section that lives in the hosting activity's layout, from either a
 * `CSUser` or a `PlayerInfo`, and can read the shown text back. Both setter methods look up the
 * same view ids through `findViewById` and keep the found views in fields. They also feed every
 * label through `getResourceString`, which uses a string resource as a format pattern.
 * `getJSONString` reads those fields, so one of the two setters must run first, after the
 * activity's content view holds these ids. A null source is replaced by an empty instance, so
 * labels then show the resource pattern with empty or default values.
 */
package com.yy.china.baseball.sportsactivities;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.util.StringUtils;

public class PlayerView {
    /**
     * Assigned only by the two setter methods; they stay null until one of them runs.
     */
    private TextView player_name, player_number, player_age, player_sex, player_height, player_weight, player_bowling, player_strike;
    private ImageView photo;
    private PlayerInfo playerInfo;
    /**
     * Set only by `setPlayerInfoFormUser`, and the source of the JSON returned by `getJSONString`.
     */
    CSUser player;

    /**
     * The resource string is the format pattern and `info` its single argument; a pattern needing
     * more arguments makes `String.format` throw.
     */
    public String getResourceString(Context context, String info, int resource){
        return String.format(context.getResources().getString(resource), info);
    }

    /**
     * Writes every label except the number, whose text is left as is and only made editable or
     * not.
     */
    public void setPlayerInfoFormUser(BBActivity baseActivity, CSUser player, boolean editable) {
        // A null user is replaced by a new empty `CSUser`, so the getters below are never called
        // on null.
        if (player == null) {
            this.player = new CSUser();
        } else {
            this.player = player;
        }
        player_name = baseActivity.findViewById(R.id.player_name);
        player_name.setText(getResourceString(baseActivity, this.player.getName(), R.string.pl_name_df));
        player_number = baseActivity.findViewById(R.id.player_number);
        player_number.setEnabled(editable);
        player_age = baseActivity.findViewById(R.id.player_age);
        player_age.setText(getResourceString(baseActivity, "" + StringUtils.getAgeByIdCard(this.player.getIdcard()), R.string.pl_age_df));
        player_sex = baseActivity.findViewById(R.id.player_sex);
        // A sex value of 0 shows 男, and any other value shows 女.
        player_sex.setText(getResourceString(baseActivity, this.player.getSex() == 0?"男":"女", R.string.pl_sex_df));
        player_height = baseActivity.findViewById(R.id.player_height);
        // Height is divided by 10 and weight by 1000 before display; the `CSUser` keeps the
        // unscaled values.
        player_height.setText(getResourceString(baseActivity, this.player.getHeight() / 10 + "", R.string.pl_height_df));
        player_weight = baseActivity.findViewById(R.id.player_weight);
        player_weight.setText(getResourceString(baseActivity, this.player.getWeight() / 1000 + "", R.string.pl_weigth_df));
        player_bowling = baseActivity.findViewById(R.id.player_bowling);
        player_bowling.setText(getResourceString(baseActivity, this.player.getBowling(), R.string.pl_bowling_df));
        player_strike = baseActivity.findViewById(R.id.player_strike);
        player_strike.setText(getResourceString(baseActivity, this.player.getStrike(), R.string.pl_strike_df));
        photo = baseActivity.findViewById(R.id.photo);
        // The ID-card photo is loaded through the activity's own image helper.
        baseActivity.setSrc2Image(photo, this.player.getIdcardphoto());

    }

    /**
     * All `PlayerInfo` values are already strings and are shown without conversion; unlike the
     * user variant, this one also sets the number text.
     */
    public void setPlayerInfoFormAct(BBActivity baseActivity, PlayerInfo playerInfo, boolean editable) {
        if (playerInfo == null) {
            this.playerInfo = new PlayerInfo();
        } else {
            this.playerInfo = playerInfo;
        }
        player_name = baseActivity.findViewById(R.id.player_name);
        player_name.setText(getResourceString(baseActivity, this.playerInfo.getName(), R.string.pl_name_df));
        player_number = baseActivity.findViewById(R.id.player_number);
        // This is the only place the number text is written.
        player_number.setText(this.playerInfo.getNumber());
        player_number.setEnabled(editable);
        player_age = baseActivity.findViewById(R.id.player_age);
        player_age.setText(getResourceString(baseActivity, this.playerInfo.getAge(), R.string.pl_age_df));
        player_sex = baseActivity.findViewById(R.id.player_sex);
        player_sex.setText(getResourceString(baseActivity, this.playerInfo.getSex(), R.string.pl_sex_df));
        player_height = baseActivity.findViewById(R.id.player_height);
        player_height.setText(getResourceString(baseActivity, this.playerInfo.getHeight(), R.string.pl_height_df));
        player_weight = baseActivity.findViewById(R.id.player_weight);
        player_weight.setText(getResourceString(baseActivity, this.playerInfo.getWeight(), R.string.pl_weigth_df));
        player_bowling = baseActivity.findViewById(R.id.player_bowling);
        player_bowling.setText(getResourceString(baseActivity, this.playerInfo.getBowling(), R.string.pl_bowling_df));
        player_strike = baseActivity.findViewById(R.id.player_strike);
        player_strike.setText(getResourceString(baseActivity, this.playerInfo.getStrike(), R.string.pl_strike_df));
        photo = baseActivity.findViewById(R.id.photo);
        baseActivity.setSrc2Image(photo, this.playerInfo.getIdPhoto());

    }

    /**
     * Reads the current text of the views, so it throws a NullPointerException if neither setter
     * has run yet.
     */
    public String getJSONString() {
        PlayerInfo playerInfo = new PlayerInfo();
        playerInfo.setName(player_name.getText().toString());
        playerInfo.setNumber(player_number.getText().toString());
        playerInfo.setSex(player_sex.getText().toString());
        playerInfo.setHeight(player_height.getText().toString());
        playerInfo.setWeight(player_weight.getText().toString());
        playerInfo.setBowling(player_bowling.getText().toString());
        playerInfo.setStrike(player_strike.getText().toString());

        // The result is the Gson JSON of the `player` field, which is only set by
        // `setPlayerInfoFormUser`.
        return new Gson().toJson(player);
    }

    /**
     * A non-static inner class, so every instance holds a reference to an enclosing `PlayerView`.
     */
    public class PlayerInfo {
        /**
         * Every text field starts as an empty string, so an unfilled instance formats as blanks
         * rather than "null".
         */
        private String number = "", strike = "", sex = "", name = "", weight = "", bowling = "", idPhoto = "", age = "", height = "";
        private boolean read;

        public void setNumber(String number) {
            this.number = number;
        }

        public String getNumber() {
            return number;
        }

        public void setStrike(String strike) {
            this.strike = strike;
        }

        public String getStrike() {
            return strike;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getSex() {
            return sex;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getWeight() {
            return weight;
        }

        public void setBowling(String bowling) {
            this.bowling = bowling;
        }

        public String getBowling() {
            return bowling;
        }

        public void setIdPhoto(String idPhoto) {
            this.idPhoto = idPhoto;
        }

        public String getIdPhoto() {
            return idPhoto;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getAge() {
            return age;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getHeight() {
            return height;
        }

        public boolean isRead() {
            return read;
        }

        public void setRead(boolean read) {
            this.read = read;
        }
    }


}
