/*
 * Builds the basic operation panel inside a frame on the Swing event thread. It selects the first
 * key row and the signing-key option, types a message and clicks the sign button. The Base64 text
 * shown in the second text area is then verified against the matching signing certificate.
 */
package cn.com.quatetix.ui;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

import com.quatetix.svs.SVSCrypto;
import com.quatetix.svs.StandInServer;

/**
 * Swing客户端: 按MainClientUI的方式建立面板，选择密钥行，输入原始数据，点击"签名运算"，
 * 界面上显示的签名值用所选密钥的证书验证通过
 */
public class MainClientUITest {

	/**
	 * Searches the component tree depth-first in child order, so get(0) and get(1) pick text areas
	 * by their position in the layout.
	 */
	private static <T extends Component> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	/**
	 * Matches the exact button text and fails the test when no button has it.
	 */
	private static AbstractButton button(Container root, String text) {
		for (AbstractButton b : find(root, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	@Test
	public void signSelectedKey() throws Exception {
		SVSCrypto crypto = StandInServer.crypto();
		JFrame frame = new JFrame("样例CA签名验证服务器");
		// The one-element array lets the lambda pass the panel back out, because captured locals
		// must be effectively final.
		BasicOperationPanel[] panel = new BasicOperationPanel[1];
		// All component work runs on the event thread, and invokeAndWait blocks until it finishes,
		// so the click's listeners have returned before the signature is read.
		SwingUtilities.invokeAndWait(() -> {
			panel[0] = new BasicOperationPanel(frame, crypto, 610, 510);
			frame.getContentPane().add(panel[0]);
			find(panel[0], JTable.class).get(0).setRowSelectionInterval(0, 0);
			button(panel[0], "签名密钥").setSelected(true);
			find(panel[0], JTextArea.class).get(0).setText("待签名的原文");
			button(panel[0], "签名运算").doClick();
		});
		// The frame is disposed before the read, but the text area's content can still be read
		// afterwards.
		frame.dispose();
		String signature = find(panel[0], JTextArea.class).get(1).getText();
		// row 0 is key index 1, sm2001
		assertTrue(crypto.sm2Verify(StandInServer.cert("sm2001_sm2_sign"), "待签名的原文".getBytes(), Base64.decode(signature)));
	}
}
