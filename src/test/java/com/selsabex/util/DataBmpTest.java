/*
 * Checks DataBmp.main end to end. The test writes a tiny 24-bit BMP to images/0.bmp under a
 * temporary root and runs main with user.dir pointed there. It then compares the produced
 * hobbits-server/src/main/images/bin/0.bin byte for byte.
 */
package com.selsabex.util;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;

public class DataBmpTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void mainConvertsBmpToRgb565Bin() throws Exception {
        // 5×2, 24 位：每行 15 字节，补 1 字节
        ByteBuffer bmp = ByteBuffer.allocate(54 + 2 * 16).order(ByteOrder.LITTLE_ENDIAN);
        // These are the standard BMP headers. A 14-byte file header holds the total size, 86, and
        // the pixel offset, 54. A 40-byte info header follows with width 5, height 2, 1 plane, 24
        // bits, no compression and 32 bytes of pixels.
        bmp.put((byte) 'B').put((byte) 'M').putInt(bmp.capacity()).putInt(0).putInt(54);
        bmp.putInt(40).putInt(5).putInt(2).putShort((short) 1).putShort((short) 24).putInt(0).putInt(32);
        bmp.putInt(0).putInt(0).putInt(0).putInt(0);
        int[][] rows = {{0xFF0000, 0x00FF00, 0x0000FF, 0xFFFFFF, 0x000000},
                {0x123456, 0x123456, 0x123456, 0x123456, 0x123456}};
        for (int[] row : rows) {
            for (int rgb : row) {
                // Each pixel is stored as blue, green, then red, taken from the low byte of rgb
                // upward.
                bmp.put((byte) rgb).put((byte) (rgb >> 8)).put((byte) (rgb >> 16));
            }
            bmp.put((byte) 0x77);
        }
        Files.write(new File(folder.newFolder("images"), "0.bmp").toPath(), bmp.array());
        File bin = new File(folder.newFolder("hobbits-server", "src", "main", "images", "bin"), "0.bin");

        String userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", folder.getRoot().getPath());
        try {
            DataBmp.main(new String[0]);
        } finally {
            System.setProperty("user.dir", userDir);
        }

        byte[] expected = {0, 16, 5, 0, 2, 0, 1, 27,
                0x00, (byte) 0xF8, (byte) 0xE0, 0x07, 0x1F, 0x00, (byte) 0xFF, (byte) 0xFF, 0x00, 0x00,
                (byte) 0xAA, 0x11, (byte) 0xAA, 0x11, (byte) 0xAA, 0x11, (byte) 0xAA, 0x11, (byte) 0xAA, 0x11};
        assertArrayEquals(expected, Files.readAllBytes(bin.toPath()));
    }
}
