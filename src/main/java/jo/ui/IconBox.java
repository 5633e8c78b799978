package jo.ui;

import java.util.HashMap;

import javax.swing.ImageIcon;

public class IconBox {
	/**
	 * One map shared by all callers; adding an existing code replaces its icon, and an unknown
	 * code returns null.
	 */
	private static HashMap<String, ImageIcon> m_images = new HashMap<String, ImageIcon>();

	/**
	 * 存入一個圖示, 可透過某個 code 查詢到這個圖示
	 * @param code 圖示代號
	 * @param icon 圖示物件
	 */
	public static void addIcon(String code, ImageIcon icon) {
		m_images.put(code, icon);
	}

	/**
	 * 取得圖示
	 * @param code 圖示代號
	 * @return 指定圖示代號的圖示物件
	 */
	public static ImageIcon getIcon(String code) {
		return m_images.get(code);
	}
}
