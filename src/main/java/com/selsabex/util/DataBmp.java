/*
 * Converts a 24-bit BMP file into a binary file with an 8-byte header followed by 16-bit RGB565
 * pixels, and keeps each pixel's ARGB colour in memory. readBMP streams the source: it reads
 * header fields at fixed offsets, writes the output header, then converts pixels row by row,
 * skipping each row's alignment padding. byteToint and intTobyte convert between ints and
 * little-endian bytes. getParallelPath builds paths under the working directory, and main uses
 * these to convert one file.
 */
package com.selsabex.util;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 将24位BMP位图转换成16位（RGB565）像素数据的bin文件
 */
public class DataBmp {


    private static final long serialVersionUID = 1L;
    /**
     * Filled by readBMP as map[row][column] of ARGB ints, in the row order the file stores them.
     */
    int[][] map;
    /**
     * Static, so every instance shares it; each readBMP call replaces it with a stream to that
     * call's output file.
     */
    static OutputStream out;
    /**
     * 图片的宽度
     */
    int width;
    /**
     * 图片的高度
     */
    int height;
    /**
     * 图片的头部信息
     */
    byte[] header;
    /**
     * 图片的信息头部信息
     */
    byte[] infoHeader;

    /**
     * 加载一张DIB位图文件并将其转换成16位像素数据
     *
     * @param bmpPath 需要读取的bmp文件绝对地址（包含文件名的完整路径）
     * @param binPath 生成的bin文件的绝对地址
     */
    public void readBMP(String bmpPath, String binPath) {

        try {
            File selectFile = new File(bmpPath);
            FileInputStream fis = new FileInputStream(selectFile);
            BufferedInputStream bis = new BufferedInputStream(fis);
            File generatefile = new File(binPath);
            /**
             * 生成文件
             */
            generatefile.createNewFile();
            out = new FileOutputStream(generatefile);
            byte[] widthBytes = new byte[4];
            byte[] heightBytes = new byte[4];
            // Reused: first as the 8-byte output header, then for each pixel, where slots 3 to 5
            // hold R, G, B and slots 0 and 1 the packed result.
            byte[] pixelData = new byte[8];
            int count = 0;
            /**
             * 先读取文件头部信息（14bytes）及信息头大小（4bytes），共18bytes
             */
            header = new byte[18];
            // After these 18 bytes the stream is at offset 18, where the info header stores the
            // width, followed by the height at offset 22.
            bis.read(header);
            /**
             * 获取位图文件的宽度
             * 读取宽度和高度信息，各自占4字节，且是little-endian字节序
             */
            bis.read(widthBytes);//宽度
            bis.read(heightBytes);//高度
            /**
             * 获取了图片的长度和宽度
             */
            width = DataBmp.byteToint(widthBytes);
            height = DataBmp.byteToint(heightBytes);

            // Output header: fixed bytes 0 and 16, then width and height as 16-bit little-endian
            // values, then fixed bytes 1 and 27. For example, width 320 gives bytes 0x40, 0x01;
            // only the low 16 bits survive.
            pixelData[0] = 0;
            pixelData[1] = 16;
            pixelData[2] = (byte) (width & 0xff);
            pixelData[3] = (byte) ((width & 0xffff) >> 8);
            pixelData[4] = (byte) (height & 0xff);
            pixelData[5] = (byte) ((height & 0xffff) >> 8);
            pixelData[6] = 1;
            pixelData[7] = 27;

            out.write(pixelData[0]);
            out.write(pixelData[1]);
            out.write(pixelData[2]);
            out.write(pixelData[3]);
            out.write(pixelData[4]);
            out.write(pixelData[5]);
            out.write(pixelData[6]);
            out.write(pixelData[7]);

            /**
             * 输出图片的宽度和高度
             */
            System.out.println(width + "<>" + height);
            /**
             * 本方法仅适用于24位位图，bitcount为每个像素占用的bit数（1，4， 8, 16, 24, 32），除以8之后为每个像素占用的byte个数
             * 每个像素分别取出3个字节作为B,G,R的对应信息。
             */
            map = new int[height][width];
            //每一行结束之后可能要省略几个bytes
            int padding = 4 - width * (24 / 8) % 4;//若为4，则没有省略
            /**
             * 再读取信息头剩余的28bytes
             */
            infoHeader = new byte[28];
            // Together with the 26 bytes already read, this puts the stream at offset 54, the
            // first pixel byte when pixel data directly follows a 40-byte info header.
            bis.read(infoHeader);
            /**
             * 开始读取bmp图像
             */
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    // Each 24-bit pixel is stored as blue, green, red. At end of stream read
                    // returns -1, which the Color constructor rejects with an exception that the
                    // catch block prints.
                    int blue = bis.read();
                    int green = bis.read();
                    int red = bis.read();
                    /**
                     * 取每个像素的颜色分量
                     */
                    pixelData[3] = (byte) (red & 0xff);
                    pixelData[4] = (byte) (green & 0xff);
                    pixelData[5] = (byte) (blue & 0xff);
                    /**
                     * 转换成16位每像素格式
                     */
                    pixelData[0] = 0;
                    pixelData[1] = 0;
                    // High byte RRRRRGGG: the top 5 bits of red, then the top 3 of green's 6 kept
                    // bits.
                    pixelData[0] = (byte) (pixelData[3] & 0xf8);
                    pixelData[0] |= (byte) ((pixelData[4] & 0xfc) >> 5);

                    // Low byte GGGBBBBB: the cast keeps green's lower 3 kept bits in bits 5 to 7,
                    // then the top 5 bits of blue.
                    pixelData[1] = (byte) ((pixelData[4] & 0xfc) << 3);
                    pixelData[1] |= (byte) ((pixelData[5] & 0xf8) >> 3);

                    // Low byte goes first, so each pixel is little-endian; pure red (255,0,0)
                    // packs to 0xF800 and writes 0x00, 0xF8.
                    out.write(pixelData[1]);
                    out.write(pixelData[0]);

                    Color c = new Color(red, green, blue);
                    map[i][j] = c.getRGB();
                }
                /**
                 * 每行结束会省略几个byte
                 */
                if (padding != 4) {
                    // Rows are padded to a multiple of 4 bytes: width 5 gives 15 % 4 = 3, so 1
                    // byte is skipped; width 4 gives padding 4, meaning none.
                    bis.skip(padding);
                }
            }

            out.close();
            bis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 将四个字节的byte数字转换成一个int
     *
     * @param b
     * @return
     */
    public static int byteToint(byte[] b) {
        // Little-endian: {0x40, 0x01, 0x00, 0x00} gives 0x140 = 320. The shifted parts never
        // overlap, so adding them is the same as OR-ing them.
        return ((b[3] & 0xFF) << 24)
                + ((b[2] & 0xFF) << 16)
                + ((b[1] & 0xFF) << 8)
                + ((b[0] & 0xFF));
    }

    /**
     * 将一个int转换成一个size个字节的byte数组
     *
     * @param value
     * @param size
     * @return
     */
    public static byte[] intTobyte(int value, int size) {
        // Size must be at least 1. Sizes above 4 leave the extra bytes zero. For example,
        // intTobyte(320, 2) gives {0x40, 0x01}.
        byte[] byteArr = new byte[size];
        byteArr[0] = (byte) (value & 0xFF);
        if (size > 1) {
            byteArr[1] = (byte) ((value & 0xFF00) >> 8);
        }
        if (size > 2) {
            byteArr[2] = (byte) ((value & 0xFF0000) >> 16);
        }
        if (size > 3) {
            byteArr[3] = (byte) ((value & 0xFF000000) >> 24);
        }
        return byteArr;
    }

    public static void main(String[] args) {
        //需要读取的bmp文件地址
        String path = getParallelPath("0.bmp", "/images");

        //生成bin文件地址
        String binPath = getParallelPath("0.bin", "hobbits-server/src/main/images/bin");

        System.out.println(binPath);
        //生成测试文件读取类对象
        DataBmp dataBmp = new DataBmp();
        //检测是否为空文件
        //需要读取的bmp文件
        File file = new File(path);
        if (file == null) {
            System.out.println("空文件");
        }
        if (file != null && file.exists()) {
            System.out.println("不是空文件：" + file.exists());
        }

        String readPath = path;//bmp文件存储位置
        String savePath = binPath;//生成bin文件存储位置
        // Elapsed time of one conversion, in milliseconds.
        double start = System.currentTimeMillis();
        dataBmp.readBMP(readPath, savePath);
        double end = System.currentTimeMillis();
        System.out.println(end + " - " + start + " = " + (end - start));
    }

    /**
     * 获取同级目录下的路径
     *
     * @param filename 文件名
     * @param args     文件夹名（若有多级，可多填）
     * @return 路径
     */
    public static String getParallelPath(String filename, String... args) {
        // Example: with args "hobbits-server/src/main/images/bin" and "0.bin", the result is the
        // working directory + "/hobbits-server/src/main/images/bin/0.bin".
        String pre = System.getProperty("user.dir");
        String path = pre;
        for (String arg : args) {
            path += File.separator + arg;
        }
        path += File.separator + filename;
        // Removes a leading five-character prefix such as "file:", so "file:/a" becomes "/a".
        if (path.startsWith("file")) {
            path = path.substring(5);
        }
        // Turns the forward slashes inside multi-level folder arguments into the platform
        // separator, for example "\" on Windows.
        path = path.replace("/", File.separator);
        return path;
    }

}
