/*
 * Callback that receives a result code and a list of image paths.
 */
package com.yy.china.baseball;

import java.util.ArrayList;

public interface SelectImageLister {

    public void onResSrc(int resSrc, ArrayList<String> imagePathList);
}
