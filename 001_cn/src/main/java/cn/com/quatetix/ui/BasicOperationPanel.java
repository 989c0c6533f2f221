/*
 * Builds a tab with three SM2 tasks that call the server through crypto: verifying a signature,
 * signing text with a key held by the server, and checking a user certificate. init fetches the
 * server's key status once, lays out two side-by-side panels by absolute coordinates and keeps the
 * controls in fields. addEventListener then wires those fields to actions, so it must run after
 * init or every addActionListener call would hit a null field. The file-open buttons only store
 * paths in fields, and the verify buttons later read those files. Signing writes its Base64 result
 * into the same box the signature check reads.
 */
package cn.com.quatetix.ui;

import cn.com.quatetix.util.FileUtil;

import com.quatetix.svs.SVSCrypto;
import com.quatetix.svs.SVSException;
import com.quatetix.svs.bean.SM2KeyStatus;
import org.bouncycastle.util.encoders.Base64;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

public class BasicOperationPanel extends AbstractTabPanel {

	private static final long serialVersionUID = 7842259348236966643L;

	//界面元素声明
	//服务器密钥状态
	private SM2KeyStatus status;
	//待签名数据的输入框
	private JTextArea plianInput;
	//签名值数据的输入框
	private JTextArea signInput;
	//选择签名值对应的证书
	private JButton singedCertBtn;
	//签名值验证
	private JButton verifySignBtn;
	//生成签名值
	private JButton toSignBtn;
	//选择用户证书
	private JButton openUserCertBtn;
	//选择CRL
	private JButton openCrlBtn;
	//验证证书
	private JButton verifyCertBtn;
	//选择签名密钥
	private JRadioButton signKeyType;
	//选择加密密钥
	private JRadioButton encKeyType;
	//密钥状态列表
	private JTable statusTable;
	//密钥状态列表对应的模型
	private KeyStatusTableMode tableMode;
	//打开文件对话框
	private FileDialog open;
	//选择证书对应的证书路径
	private String signedCertPath;
	
	//验证证书时的用户证书路径
	private String userCertPath;
	//验证证书时的证书链路径
	private String crlPath;
	
	/**
	 * crypto may be null here, which is why init and every action below test it before use.
	 */
	public BasicOperationPanel(JFrame parentFrame, SVSCrypto crypto, int width,
			int height) {
		super(parentFrame, crypto, width, height);
	}

	@Override
	protected void init() {
		//获取服务器密钥信息
		if (crypto != null) {
			try {
				// Fetched once only. On failure status stays null and the table model receives
				// null; the sign action later indexes into this same snapshot.
				status = crypto.getSM2KeyStatus();
			} catch (SVSException e) {
				e.printStackTrace();
			}
		}
		//打开文件对话框
		open = new FileDialog(parentFrame, "打开文件", FileDialog.LOAD);
		
		// Integer arithmetic, for example width 800 and height 600 give halfWidth 360, halfHight
		// 540 and rightBegin 430, leaving a 70 pixel gap between the two columns and 10 pixels on
		// the right.
		int halfWidth = width * 9 / 20;
		int halfHight = height * 9 / 10;
		int rightBegin = width - (halfWidth + 10);
		
		// 基本面板
		setBounds(0, 0, width, height);
		// 设置面板的布局，注意一定为null，因为是自行布局
		setLayout(null);
		
		
		//左侧面板对象布置在左侧
		JPanel leftPanel = new JPanel();
		// With a null layout nothing is sized automatically, so every child added to this panel
		// needs its own setBounds or it stays zero-sized and invisible.
		leftPanel.setLayout(null);
		leftPanel.setBounds(0, 0, halfWidth, halfHight);
		
		//输入部分面板
		JPanel inputArea = new JPanel();
		inputArea.setLayout(null);
		inputArea.setBounds(0, 0, halfWidth, halfHight);
		
		//放置原始数据提示
		JLabel plianInfo = new JLabel("原始数据");
		plianInfo.setBounds(10, 10, halfWidth, 20);
		inputArea.add(plianInfo);
		//放置原始数据的输入框
		plianInput = new JTextArea("", 15, 20);
		// Under a null layout these bounds decide the size; the 15 rows and 20 columns passed to
		// the constructor only affect preferred size.
		plianInput.setBounds(10, 40, halfWidth, 80);
		plianInput.setLineWrap(true);
		inputArea.add(plianInput);
		
		//放置签名值提示
		JLabel signInfo = new JLabel("签名数据");
		signInfo.setBounds(10, 130, halfWidth, 20);
		inputArea.add(signInfo);
		//放置签名值输入
		signInput = new JTextArea("", 15, 20);
		signInput.setBounds(10, 160, halfWidth, 80);
		signInput.setLineWrap(true);
		inputArea.add(signInput);
		
		//放置选择签名值证书的说明
		JLabel selectSignCertInfo = new JLabel("<html>请选择和原始数据及签名值对应的证书</html>");
		selectSignCertInfo.setBounds(10, 250, halfWidth, 50);
		inputArea.add(selectSignCertInfo);
		//选择签名值证书的按钮
		singedCertBtn = new JButton("打开");	
		// Starts at x 180 and fills the rest of the column, so with halfWidth 360 the button is
		// 180 pixels wide.
		singedCertBtn.setBounds(180, 300, halfWidth - 180, 30);
		inputArea.add(singedCertBtn);
		
		//放置验证签名的说明
		JLabel verfiySignInfo = new JLabel("<html>输入原始数据和签名值，选择对应的证书，最后点击右侧按钮进行签名</html>");
		verfiySignInfo.setBounds(10, 340, 120, 80);
		inputArea.add(verfiySignInfo);
		//放置验证签名的按钮
		verifySignBtn = new JButton("验证签名");
		verifySignBtn.setBounds(140, 340, halfWidth - 140, 50);
		inputArea.add(verifySignBtn);
		
		leftPanel.add(inputArea);
		
		add(leftPanel);
		
		//右侧面板对象布置在右侧，下方为证书
		JPanel rightPanel = new JPanel();
		rightPanel.setLayout(null);
		rightPanel.setBounds(rightBegin, 0, halfWidth, halfHight);
		
		//放置密钥状态说明
		JLabel statusInfo = new JLabel("服务器内部密钥状态");
		statusInfo.setBounds(10, 5, halfWidth, 15);
		rightPanel.add(statusInfo);
		
		//放置密钥状态列表
		statusTable = new JTable();
		statusTable.setBounds(10, 30, halfWidth, 100);
		// The model is built from the status snapshot, possibly null, and is not refreshed
		// afterwards.
		tableMode = new KeyStatusTableMode(status);
		statusTable.setModel(tableMode);
		// The table is shown through the scroll pane, so the pane's bounds, not the table's, place
		// it in the right panel.
		JScrollPane scrollPane = new JScrollPane(statusTable);
		scrollPane.setBounds(0, 20, halfWidth, 100);
		statusTable.setPreferredScrollableViewportSize(new Dimension(halfWidth, 100)); 
		scrollPane.setAutoscrolls(true);
		rightPanel.add(scrollPane);
		if (status != null) {
			System.out.println(status.toString());
		} else {
			System.out.println("获取status 失败");
		}
		
		//放置生成签名值面板的面板
		JPanel signPanel = new JPanel();
		signPanel.setLayout(null);
		signPanel.setBounds(0, 130, halfWidth, 150);
		JLabel calcTypeInfo = new JLabel("选择密钥种类");
		calcTypeInfo.setBounds(0, 0, halfWidth, 20);
		signPanel.add(calcTypeInfo);
		
		//密钥种类单选按钮
		ButtonGroup radios = new ButtonGroup();
				
		//选择签名密钥
		signKeyType = new JRadioButton("签名密钥");
		signKeyType.setBounds(0, 25, halfWidth / 2, 20);
		signPanel.add(signKeyType);
		// Grouping makes the two choices exclusive, but neither starts selected, so the sign
		// action has to handle the no-choice case.
		radios.add(signKeyType);
		
		//选择加密密钥
		encKeyType = new JRadioButton("加密密钥");
		encKeyType.setBounds(halfWidth / 2, 25, halfWidth / 2, 20);
		signPanel.add(encKeyType);
		radios.add(encKeyType);
		
		//放置生成签名的说明
		JLabel toSignInfo = 	new JLabel("<html>输入原始数据，点击密钥状态行，选择密钥种类，最后点击右侧按钮进行签名</html>");
		toSignInfo.setBounds(0, 30, 170, 100);
		signPanel.add(toSignInfo);
		
		// 签名运算按钮
		toSignBtn = new JButton("签名运算");
		toSignBtn.setBounds(180, 50, halfWidth - 180, 50);
		signPanel.add(toSignBtn);
		rightPanel.add(signPanel);
		
		
		
		//放置提示选择证书的界面
		JPanel verifyCertPanel = new JPanel();
		// This panel keeps JPanel's default FlowLayout because setLayout(null) is never called, so
		// the layout manager repositions its children and their setBounds values are overridden.
		verifyCertPanel.setBorder(BorderFactory.createTitledBorder  
                ("验证证书"));
		// Takes the remaining column height below y 300, for example 540 - 300 = 240.
		verifyCertPanel.setBounds(0, 300, halfWidth, halfHight - 300);
		JLabel selectCertInfo = new JLabel("请选择要验证的用户证书");
		selectCertInfo.setBounds(0, 10, halfWidth, 20);
		verifyCertPanel.add(selectCertInfo);
		//放置选择用户证书的按钮
		openUserCertBtn = new JButton("打开");
		openUserCertBtn.setBounds(180, 50, halfWidth - 180, 20);
		verifyCertPanel.add(openUserCertBtn);
		//放置选择证书链的说明
		JLabel selectCrlInfo = new JLabel("请选择与用户证书对应的证书链");
		selectCrlInfo.setBounds(0, 80, halfWidth, 20);
		verifyCertPanel.add(selectCrlInfo);
		//放置选择证书链的按钮
		openCrlBtn = new JButton("打开");
		openCrlBtn.setBounds(180, 120, halfWidth - 180, 20);
		verifyCertPanel.add(openCrlBtn);
		//放置验证证书的说明
		JLabel verifyCertInfo = new JLabel("<html>选择用户证书和证书链，<br />点击右侧按钮进行验证</html>");
		verifyCertInfo.setBounds(0, 160, 120, 50);
		verifyCertPanel.add(verifyCertInfo);
		//验证证书的按钮
		verifyCertBtn = new JButton("验证证书");
		verifyCertBtn.setBounds(130, 160, halfWidth - 130, 50);
		verifyCertPanel.add(verifyCertBtn);
		
		rightPanel.add(verifyCertPanel);
		
		add(rightPanel);	
	}

	@Override
	protected void addEventListener() {
		//选择用于签名的证书的按钮监听器
		singedCertBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// FileDialog is modal, so this blocks until the user picks or cancels. The one
				// dialog is shared by all three open buttons, so it reopens in the last directory
				// used.
				open.setVisible(true);
				// On cancel both getters return null, and string concatenation turns them into the
				// text "nullnull".
				signedCertPath = open.getDirectory() + open.getFile();
			}
		});
		
		//验证签名的按钮监听器
		verifySignBtn.addActionListener(new ActionListener() {

			//验证签名的按钮
			@Override
			public void actionPerformed(ActionEvent e) {
				// Trimmed, so input made only of whitespace counts as empty.
				String plainStr = plianInput.getText().trim();
				if ("".equals(plainStr)) {
					showMessage("明文数据不能为空");
					return;
				}
				
				String signedStr = signInput.getText().trim();
				if ("".equals(signedStr)) {
					showMessage("签名内容不能为空");
					return;
				}
				
				if (signedCertPath == null || "".equals(signedStr)) {
					showMessage("请选择签名时用的证书");
					return;
				}
				
				// Reads the file chosen through singedCertBtn; a null result stops the check with
				// a message.
				byte[] signedCertContent = FileUtil.getBytesFromFile(signedCertPath);
				if (signedCertContent == null) {
					showMessage("获取签名用的证书的内容失败");
					return;
				}
				
				if(crypto == null){
					showMessage("初始时服务器时异常，请稍后重新运行此程序重试");
					return;
				}
				
				// Uses the platform default charset, as the sign action does. Signing and
				// verifying the same text give matching bytes only under the same default charset.
				byte[] plainData = plainStr.getBytes();
				byte[] signedData = null;
				
				//签名值的Base64解码
				try {
					// BouncyCastle throws a runtime exception on malformed input, which is why the
					// catch is for Exception rather than a checked type.
					signedData = Base64.decode(signedStr.getBytes());
				} catch (Exception e2) {
					showMessage("您输入的Base64数据格式不正确");
					e2.printStackTrace();
					return;
				}
				
				
				//验证签名
				try {
					// The server checks the signature against the public key in the certificate
					// bytes; true or false becomes a message and a server error is shown with its
					// text.
					boolean verfiyResult = crypto.sm2Verify(signedCertContent,
							plainData, signedData);
					if (verfiyResult) {
						showMessage("验证签名成功");
					} else {
						showMessage("验证签名失败");
					}
				} catch (SVSException e1) {
					e1.printStackTrace();
					showMessage("调用服务器失败：" + e1.getMessage());
				}
			}
			
		});
		
		//生成签名值的按钮监听器
		toSignBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				//获取密钥的别名
				int index = statusTable.getSelectedRow();
				// getSelectedRow returns -1 when no row is selected.
				if (index == -1) {
					showMessage("您尚未选择密钥状态,请重新选择");
					return;
				}
				
				// The selected table row is used directly as an index into this label array, so
				// the model's rows must follow the same order as these labels.
				String[] keyLabels = status.getKeyLabel();
				if (index > keyLabels.length) {
					showMessage("您选择的密钥状态不存在,请重新选择");
					return;
				}
				
				String keyLabelNow = keyLabels[index];
				if (keyLabelNow == null || "".equals(keyLabelNow)) {
					showMessage("当前密钥状态为空,请重新选择");
					return;
				}
				
				//判断密钥运算的种类：19为签名密钥，20为加密密钥
				int keyType = 0;
				if (signKeyType.isSelected()) {
					keyType = 19;
				}else if (encKeyType.isSelected()) {
					keyType = 20;
				} else {
					showMessage("您尚未选择密钥种类");
					return;
				}
				
				String plainStr = plianInput.getText().trim();
				if ("".equals(plainStr)) {
					showMessage("明文数据不能为空");
					return;
				}
				
				if(crypto == null){
					showMessage("初始时服务器时异常，请稍后重新运行此程序重试");
					return;
				}
				
				byte[] signedData = null;
				//计算签名值
				try {
					// The raw signature is Base64-encoded into the signature box, so it can be
					// checked immediately with the verify button once the matching certificate is
					// chosen.
					signedData = crypto.sm2Sign(keyLabelNow, keyType, plainStr.getBytes());
					signInput.setText(new String(Base64.encode(signedData)));
				} catch (SVSException e1) {
					showMessage("调用服务器失败：" + e1.getMessage());
					e1.printStackTrace();
				}
			}
		});
		
		//打开用户证书的按钮监听器
		openUserCertBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				open.setVisible(true);
				// Same shared dialog as above; the path is only stored here and read by the
				// certificate check.
				userCertPath = open.getDirectory() + open.getFile();
			}
		}); 
		
		//打开CRL的按钮监听器
		openCrlBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				open.setVisible(true);
				// Stores the path of the certificate chain file that the certificate check reads.
				crlPath = open.getDirectory() + open.getFile();
			}
		}); 

		//验证证书的按钮监听器
		verifyCertBtn.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				if (userCertPath == null || "".equals(userCertPath)) {
					showMessage("您尚未选择用户证书");
					return;
				}
				
				// The user certificate must be chosen and readable before the server is called;
				// each failure stops with its own message.
				byte[] userCertContent = FileUtil.getBytesFromFile(userCertPath);
				if (userCertContent == null) {
					showMessage("获取用户证书失败");
					return;
				}
				
				byte[] crlContent = FileUtil.getBytesFromFile(crlPath);
				if (crlContent == null) {
					showMessage("获取CRL内容失败");
					return;
				}
				
				if(crypto == null){
					showMessage("初始时服务器时异常，请稍后重新运行此程序重试");
					return;
				}
				
				//调用服务器进行验证
				boolean verifyResult = false;
				try {
					// Only the user certificate bytes are sent; the server's boolean becomes a
					// success or failure message, and an SVSException is reported with its text.
					verifyResult = crypto.sm2VerifyCert(1, userCertContent);
					if (verifyResult) {
						showMessage("证书验证成功");
					}else {
						showMessage("证书验证失败");
					}
				} catch (SVSException e1) {
					showMessage("调用服务器失败：" + e1.getMessage());
					e1.printStackTrace();
				}
				
			}
			
		});
		
		
	}

}
