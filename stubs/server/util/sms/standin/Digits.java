/* Part of the stand-in server: draws a captcha's digits as a grey-scale PNG, in a 3x5 pixel font. */
package util.sms.standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class Digits {
    private static final String[] FONT = { "111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111",
            "111101111001111" };
    private static final int SCALE = 6;

    static byte[] png(String digits) {
        int width = (digits.length() * 4 + 1) * SCALE, height = 7 * SCALE;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int col = x / SCALE - 1, row = y / SCALE - 1, digit = col / 4;
                boolean ink = col >= 0 && row >= 0 && row < 5 && col % 4 < 3 && digit < digits.length()
                        && FONT[digits.charAt(digit) - '0'].charAt(row * 3 + col % 4) == '1';
                image.setRGB(x, y, ink ? 0xff000000 : 0xffffffff);
            }
        }
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
