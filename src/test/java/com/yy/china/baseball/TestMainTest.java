/*
 * Captures System.out while Test.main runs, then checks for exactly ten "lng,lat" lines, each
 * inside a 0.01-degree square above a fixed corner.
 */
package com.yy.china.baseball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TestMainTest {

    @Test
    public void printsTenPointsNearTheGround() {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer));
        try {
            com.yy.china.baseball.Test.main(new String[0]);
        } finally {
            // Restored in finally, so an exception from main does not leave standard output
            // redirected.
            System.setOut(out);
        }
        // trim drops the trailing newline, and \R splits on any line break.
        String[] lines = buffer.toString().trim().split("\\R");
        assertEquals(10, lines.length);
        for (String line : lines) {
            String[] point = line.split(",");
            double lng = Double.parseDouble(point[0]);
            double lat = Double.parseDouble(point[1]);
            // Half-open ranges: for example, 116.25327 itself fails. The line is passed as the
            // failure message.
            assertTrue(line, lng >= 116.24327 && lng < 116.25327);
            assertTrue(line, lat >= 40.073508 && lat < 40.083508);
        }
    }
}
