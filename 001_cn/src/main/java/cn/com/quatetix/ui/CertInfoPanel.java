/*
 * Provides a tab that reads a certificate file chosen in a file dialog and asks the crypto service
 * for one of its fields, then shows the reply in a text area. The combo box picks the field, and
 * its last entry switches to a lookup by OID and reveals the OID input. The open button stores the
 * chosen path in certPath, which the fetch button reads later. A file must therefore be chosen
 * before fetching, and the fetch also needs the inherited crypto service to be non-null.
 */
package cn.com.quatetix.ui;

import cn.com.quatetix.util.FileUtil;

import com.quatetix.svs.SVSCrypto;
import com.quatetix.svs.SVSException;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class CertInfoPanel extends AbstractTabPanel {
	
	private static final long serialVersionUID = -6390937918354825267L;

	
	private JComboBox certElement;
	
	private JPanel extInfoPanel;
	
	private JTextField oidText;
	
	private JButton loadCertBtn;
	
	private FileDialog open;
	
	/**
	 * Stays null until the open button has been used, and the fetch handler treats null or empty
	 * as no certificate chosen.
	 */
	private String certPath = null;
	
	private JTextArea respData;
	
	private JButton getDataBtn;
	
	/**
	 * Order matters: an entry's position plus one is the item code sent to getCertDetail, and the
	 * final entry must stay last because both handlers test for length - 1 to mean extension
	 * lookup by OID.
	 */
	private static final String[] CERT_ELEMENT = {"证书版本","证书序列号","证书签名算法","证书发放者国家名","证书发放者组织名","证书发放者部门名","证书发放者省州名","证书发放者通用名","证书发放者城市名","证书发放者EMAIL地址",
		"证书有效期起始","证书有效期截止","用户国家名","用户组织名","用户部门名","用户省州名","用户通用名","用户城市名","用户EMAIL地址","用户DER公钥的base64编码","用户证书自定义级别"
		,"用户DER公钥的SHA1 HASH","扩展信息"};
	
	public CertInfoPanel(JFrame parentFrame,SVSCrypto crypto,int width,int height)
	{
		super(parentFrame,crypto,width,height);
	}
	

	@Override
	protected void init() {
		open = new FileDialog(parentFrame,"打开文件",FileDialog.LOAD);
		this.setBounds(0, 0, width, height);
		// With no layout manager, every component is placed by the absolute bounds set below.
		this.setLayout(null);
		
		JLabel certFileInfo = new JLabel("请选择要查看的证书:");
		certFileInfo.setBounds(10, 10, 150, 20);
		this.add(certFileInfo);
		
		loadCertBtn = new JButton("打开");
		loadCertBtn.setBounds(170, 10, 80, 20);
		this.add(loadCertBtn);

		certElement = new JComboBox(CERT_ELEMENT);
		certElement.setBounds(10, 40, 180, 20);
		this.add(certElement);
		
		extInfoPanel = new JPanel();
		extInfoPanel.setLayout(null);
		extInfoPanel.setBounds(200, 40, 200, 20);
		JLabel extInputInfo = new JLabel("请输入oid:");
		extInputInfo.setBounds(0, 0, 70, 20);
		extInfoPanel.add(extInputInfo);
		oidText = new JTextField();
		oidText.setBounds(80, 0, 120, 20);
		extInfoPanel.add(oidText);
		// Hidden at start because the combo box begins on its first entry, and the combo listener
		// shows it only for the last entry.
		extInfoPanel.setVisible(false);
		this.add(extInfoPanel);
		JLabel respInfo = new JLabel("返回数据:");
		respInfo.setBounds(10, 70, 100, 20);
		this.add(respInfo);
		
		respData = new JTextArea("",25,20);
		respData.setBounds(10, 100, 200, 150);
		respData.setLineWrap(true);
		this.add(respData);
		

		getDataBtn = new JButton("获取数据");
		getDataBtn.setBounds(180, 260, 100, 30);
		this.add(getDataBtn);
	}

	@Override
	protected void addEventListener() {
		certElement.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				int index = certElement.getSelectedIndex();
				if(index == CERT_ELEMENT.length - 1)
				{
					extInfoPanel.setVisible(true);
				}else
				{
					extInfoPanel.setVisible(false);
				}
			}
			
		});
		
		loadCertBtn.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// An AWT FileDialog is modal, so setVisible blocks here until the user closes it,
				// and the path is read only afterwards.
				open.setVisible(true);
				certPath = open.getDirectory() + open.getFile();
			}
			
		});
		
		getDataBtn.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				if(certPath == null || "".equals(certPath))
				{
					showMessage("您尚未选择证书，请先选择证书");
					return;
				}
				
				// The file is read again on every click, so changes made to it between fetches are
				// picked up.
				byte[] userCertContent = FileUtil.getBytesFromFile(certPath);
				
				if(userCertContent == null)
				{
					showMessage("获取证书内容失败");
					return;
				}
				
				if(crypto == null)
				{
					showMessage(MainClientUI.INIT_CLIENT_ERR);
					return;
				}
				
				int index = certElement.getSelectedIndex();
				
				if(index == CERT_ELEMENT.length - 1)
				{
					String oid = oidText.getText().trim();
					String respText;
					if("".equals(oid))
					{
						showMessage("要获取证书的扩展信息，必须输入oid的内容");
						return;
					}
					
					try {
						respText = crypto.getCertInfoByOID(userCertContent, oid);
						respData.setText(respText);
					} catch (SVSException e1) {
						e1.printStackTrace();
						showMessage("调用服务器失败："+e1.getMessage());
					}
				}else
				{
					String respText;
					try {
						// Converts the zero-based selection to the one-based item code, so the
						// first entry (index 0) is sent as 1 and the serial number entry (index 1)
						// as 2.
						respText = crypto.getCertDetail(userCertContent,index+1);
						respData.setText(respText);
					} catch (SVSException e1) {
						e1.printStackTrace();
						showMessage("调用服务器失败："+e1.getMessage());
					}
				}
			}
			
		});
	}

}
