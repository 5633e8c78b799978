/*
 * Blends two colors channel by channel with a weight from 0 to 100: weight 0 yields the first
 * color and weight 100 the second. The constructor stores one blend for getAlphaValue(); the
 * three-argument getAlphaValue computes a new blend without changing the stored one.
 */
package jo.graphic;

import java.awt.Color;

public
class AlphaColor {
    public static final int MIN_ALPHA = 0;
    public static final int MAX_ALPHA = 100;
    private Color m_alphaValue;

    public AlphaColor() {
        this.m_alphaValue = Color.white;
    }

    public AlphaColor(Color c1, Color c2, int alpha) {
        this.m_alphaValue = this.calculateAlphaValue(c1, c2, alpha);
    }

    private Color calculateAlphaValue(Color c1, Color c2, int alpha) {
        // Weights outside 0..100 are clamped first, so 150 acts as 100.
        if (alpha < MIN_ALPHA) {
            alpha = MIN_ALPHA;
        } else if (alpha > MAX_ALPHA) {
            alpha = MAX_ALPHA;
        }

        // Integer division truncates: red 255 blended with red 0 at weight 50 gives 12750 / 100 =
        // 127.
        int R = ((c1.getRed() * (MAX_ALPHA - alpha)) + (c2.getRed() * alpha)) / MAX_ALPHA;
        int G = ((c1.getGreen() * (MAX_ALPHA - alpha)) + (c2.getGreen() * alpha)) / MAX_ALPHA;
        int B = ((c1.getBlue() * (MAX_ALPHA - alpha)) + (c2.getBlue() * alpha)) / MAX_ALPHA;

        return new Color(R, G, B);
    }

    public Color getAlphaValue() {
        return this.m_alphaValue;
    }

    public Color getAlphaValue(Color c1, Color c2, int alpha) {
        return this.calculateAlphaValue(c1, c2, alpha);
    }
}
