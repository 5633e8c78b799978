package jo.graphic;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

/**
* 繪圖工具
*/
public
class GraphicTool {
    /**
     * These are the style codes for drawString. Any other value draws nothing.
     */
    public static final int FONT_STYLE_SHADOW = 1;
    public static final int FONT_STYLE_ENGRAVE = 2;
    public static final int FONT_STYLE_OUTLINE = 3;
    public static final int FONT_STYLE_HOLLOW = 4;

    /**
     * 位移y點到北方
     *
     * @param p y座標
     * @param distance 距離
     *
     * @return 移位後的結果
     */
    private static int ShiftNorth(int p, int distance) {
        // Screen y grows downward, so north subtracts and south adds.
        return p - distance;
    }

    /**
     * 位移y點到南方
     *
     * @param p y座標
     * @param distance 距離
     *
     * @return 移位後的結果
     */
    private static int ShiftSouth(int p, int distance) {
        return p + distance;
    }

    /**
     * 位移x點到東方
     *
     * @param p x座標
     * @param distance 距離
     *
     * @return 移位後的結果
     */
    private static int ShiftEast(int p, int distance) {
        return p + distance;
    }

    /**
     * 位移x點到西方
     *
     * @param p x座標
     * @param distance 距離
     *
     * @return 移位後的結果
     */
    private static int ShiftWest(int p, int distance) {
        return p - distance;
    }

    /**
     * 輸出有特效文字
     *
     * @param g Graphics
     * @param type 效果類型
     * @param text 文字內容
     * @param x x座標
     * @param y y座標
     * @param bgColor 背景顏色
     * @param foreColor 前景顏色
     */
    public static void drawString(Graphics g, int type, String text, int x, int y, Color bgColor, Color foreColor) {
        // The cast requires a Graphics2D instance, otherwise a ClassCastException is thrown.
        Graphics2D g2 = (Graphics2D) g;

        switch (type) {
        case FONT_STYLE_SHADOW:

            // The background copy is drawn first so the foreground text paints over it. The order
            // matters.
            g2.setColor(bgColor);
            g2.drawString(text, ShiftEast(x, 2), ShiftSouth(y, 2));
            g2.setColor(foreColor);
            g2.drawString(text, x, y);

            break;

        case FONT_STYLE_ENGRAVE:

            // 陰刻
            g2.setColor(bgColor);
            g2.drawString(text, ShiftEast(x, 1), ShiftSouth(y, 1));
            g2.setColor(foreColor);
            g2.drawString(text, x, y);

            break;

        case FONT_STYLE_OUTLINE:

            // 外框
            g2.setColor(bgColor);
            // Four diagonal copies 1 pixel away form a border before the centre text covers the
            // middle.
            g2.drawString(text, ShiftWest(x, 1), ShiftNorth(y, 1));
            g2.drawString(text, ShiftWest(x, 1), ShiftSouth(y, 1));
            g2.drawString(text, ShiftEast(x, 1), ShiftNorth(y, 1));
            g2.drawString(text, ShiftEast(x, 1), ShiftSouth(y, 1));
            g2.setColor(foreColor);
            g2.drawString(text, x, y);

            break;

        case FONT_STYLE_HOLLOW:

            // 陽刻
            g2.setColor(foreColor);
            g2.drawString(text, ShiftWest(x, 1), ShiftNorth(y, 1));
            g2.drawString(text, ShiftWest(x, 1), ShiftSouth(y, 1));
            g2.drawString(text, ShiftEast(x, 1), ShiftNorth(y, 1));
            g2.drawString(text, ShiftEast(x, 1), ShiftSouth(y, 1));
            g2.setColor(bgColor);
            g2.drawString(text, x, y);

            break;

        default:
            break;
        }
    }

    /**
     * 縮短字串，依繪圖字型
     *
     * @param g Graphics
     * @param src 原始字串
     * @param limitWidth 限制寬度
     *
     * @return 縮短後的結果
     */
    public static String shortString(Graphics g, String src, int limitWidth) {
        // A string whose full width fits in limitWidth comes back unchanged, with no "..." added.
        if (g.getFontMetrics().stringWidth(src) <= limitWidth) {
            return src;
        }

        int end = 1;
        String shortStr = "...";

        // The prefix grows one character at a time and is measured with "..." appended; the last
        // one that still fits is kept. The loop also stops once the prefix reaches the full length.
        while (end <= src.length()) {
            String next = src.substring(0, end) + "...";

            if (g.getFontMetrics().stringWidth(next) > limitWidth) {
                break;
            }

            shortStr = next;
            end++;
        }

        return shortStr;
    }

    /**
     * 根據Point,Angle以及半徑計算出座標位置
     *
     * @param center 中心位置
     * @param radius 半徑
     * @param angle 角度
     *
     * @return 算出的座標位置
     */
    public static Point getLocation(Point center, int radius, float angle) {
        // The angle is scaled by this constant before cos and sin. For example, angle 10 gives k
        // of about 1.047.
        float k = angle * 0.10466667F;
        Point pt = new Point();

        // Because y grows downward on screen, increasing k moves clockwise. For example, radius 10
        // and angle 0 gives (center.x + 10, center.y).
        pt.x = (int) (Math.cos(k) * radius) + center.x;
        pt.y = (int) (Math.sin(k) * radius) + center.y;

        return pt;
    }
}
