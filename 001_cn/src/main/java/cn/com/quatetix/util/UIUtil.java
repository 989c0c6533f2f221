package cn.com.quatetix.util;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * 用户界面工具类
 * 
 */
public final class UIUtil {

	private UIUtil() {
	}

	/**
	 * 显示对话框
	 * 
	 * @param parent
	 *            父容器
	 * @param message
	 *            消息
	 */
	public static void showMessage(JFrame parent, String message) {
		JOptionPane.showMessageDialog(parent, message);
	}

}
