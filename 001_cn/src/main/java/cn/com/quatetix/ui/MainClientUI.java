/*
 * Starts the client by getting the crypto service from SVSFactory and building a fixed-size,
 * centred window. The window has two tabs, basic operations and certificate info, which share that
 * service. An initialisation failure is reported in a dialog after the window is shown. If the
 * factory throws, the tabs are still built but receive a null service.
 */
package cn.com.quatetix.ui;

import cn.com.quatetix.util.UIUtil;

import com.quatetix.svs.SVSCrypto;
import com.quatetix.svs.SVSException;
import com.quatetix.svs.SVSFactory;

import java.awt.Container;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class MainClientUI {
	
	private JFrame frame = new JFrame("样例CA签名验签服务器");
	
	private final static int WIDTH = 620;
	private final static int HEIGHT = 520;
	
	private SVSCrypto crypto = null;
	
	/**
	 * Shown by tabs that find the service missing, such as CertInfoPanel before a fetch.
	 */
	public final static String INIT_CLIENT_ERR = "初始时服务器时异常，请稍后重新运行此程序重试";


	private void addComponentsToPane(Container pane) {
		
	    JTabbedPane tabbedPane = new JTabbedPane();
	    
	    // Each tab gets 10 pixels less than the frame in each direction, which is 610 by 510.
	    int realWidth = WIDTH - 10;
	    int realHeight = HEIGHT - 10;
	    
	    ///////////////////////////////////////////////////////////////////////////////
	    //		基本操作tab
	    ///////////////////////////////////////////////////////////////////////////////
	    JPanel container = new BasicOperationPanel(frame,crypto,realWidth,realHeight);
	    tabbedPane.addTab("基本操作", container);
	    
	    ///////////////////////////////////////////////////////////////////////////////
	    //		获取证书信息
	    ///////////////////////////////////////////////////////////////////////////////
	    JPanel container1 = new CertInfoPanel(frame,crypto,realWidth,realHeight); 
	    tabbedPane.add("证书信息", container1);
	    
	    
	    
	    pane.add(tabbedPane);
	}
	
	private void showMessage(String message)
	{
		UIUtil.showMessage(frame, message);
	}
	
	public void start()
	{
		String errmsg = "";
		try
		{
			// This must run before addComponentsToPane, because each tab receives the reference
			// value when it is constructed and a later assignment here would not reach it.
			crypto = SVSFactory.getInstance();
		}catch(SVSException e)
		{
			errmsg = e.getMessage();
			e.printStackTrace();
		}
		
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);  
        //Set up the content pane.  
        addComponentsToPane(frame.getContentPane());  
        //Display the window.  
        frame.pack();
        // Replaces the size computed by pack with the fixed 620 by 520.
        frame.setSize(WIDTH, HEIGHT);
        double width = Toolkit.getDefaultToolkit().getScreenSize().getWidth(); 
	    double height = Toolkit.getDefaultToolkit().getScreenSize().getHeight(); 
	    // Centres the frame, so on a 1920 by 1080 screen the frame is placed at (650, 280).
	    frame.setLocation((int)(width - frame.getWidth())/2, (int)(height - frame.getHeight())/2);
        
        frame.setVisible(true);  
        frame.setResizable(false);
        
        
      //初始化服务器失败，但是又有错误信息，显示错误信息
        if(crypto == null && !"".equals(errmsg))
        {
        	showMessage(errmsg);
        }
	}
	
	public static void main(String[] argc)
	{
		MainClientUI start = new MainClientUI();
		start.start();
	}

	
}
