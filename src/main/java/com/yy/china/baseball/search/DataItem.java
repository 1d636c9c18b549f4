package com.yy.china.baseball.search;

import java.io.Serializable;

/**
 * One row of the search and selection lists: a title, a description (text or image url), the
 * object the row stands for (a CSUser or a JSONObject) and whether it is checked.
 */
public class DataItem implements Serializable {
    private String title;
    private String des;
    /**
     * obj is untyped, so readers cast it to the type their list holds. Because the class is
     * Serializable, obj must be Serializable too for the item to be written out.
     */
    private Object obj;
    private boolean check;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
