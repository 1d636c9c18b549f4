/*
 * Prints ten random coordinate pairs near a fixed point, each rounded half up to six decimals.
 */
package com.yy.china.baseball;

import java.math.BigDecimal;

public class Test {

  public static void main(String[] args) {
    for (int i = 0; i < 10; i++) {
      test1();
    }
  }

  private static void test1() {
    double a = 40.073508;
    double b = 116.24327;

    int c = (int) (Math.random() * 999);
    int d = (int) (Math.random() * 999);

    // The offset is at most 998 × 0.00001; for example, c = 500 gives 40.073508 + 0.005 =
    // 40.078508.
    double a1 = c * 0.00001 + a;
    double b1 = d * 0.00001 + b;

    BigDecimal lngDecimal = new BigDecimal(a1);
    BigDecimal latDecimal = new BigDecimal(b1);
    double lng = lngDecimal.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
    double lat = latDecimal.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();

    System.out.println(lat + "," + lng);
  }

}
