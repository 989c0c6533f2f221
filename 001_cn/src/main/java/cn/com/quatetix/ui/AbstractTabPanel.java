/*
 * Base Swing tab panel holding a shared SVSCrypto, the owner frame and a size; the constructor
 * calls init and then addEventListener.
 */
package cn.com.quatetix.ui;

import cn.com.quatetix.util.UIUtil;

import com.quatetix.svs.SVSCrypto;

import javax.swing.JFrame;
import javax.swing.JPanel;

public abstract class AbstractTabPanel extends JPanel {
    private static final long serialVersionUID = -3383571409742102217L;

    protected SVSCrypto crypto;

    protected int width;

    protected int height;

    protected JFrame parentFrame;

    /**
     * 初始化
     */
    public AbstractTabPanel(JFrame parentFrame, SVSCrypto crypto, int width, int height) {
        // Fields are set before init runs because subclasses read them there, before their own
        // field initializers have run.
        this.parentFrame = parentFrame;
        this.crypto = crypto;
        this.width = width;
        this.height = height;
        init();
        addEventListener();
    }

    /**
     * 初始化UI
     */
    protected abstract void init();

    /**
     * 初始化事件
     */
    protected abstract void addEventListener();

    /**
     * 显示信息
     */
    protected void showMessage(String message) {
        UIUtil.showMessage(parentFrame, message);
    }

}
