/*
 * Presents an SM2KeyStatus as a read-only table of four columns (key index, signature key,
 * encryption key and label), with one row per label entry.
 */
package cn.com.quatetix.ui;

import com.quatetix.svs.bean.SM2KeyStatus;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * 密钥状态列表
 *
 */
public class KeyStatusTableMode implements TableModel
{
	private SM2KeyStatus status;
	
	public KeyStatusTableMode(SM2KeyStatus status)
	{
		this.status = status;
	}
	
	/**
	 * The row count follows only the label array, so a null status gives an empty table.
	 */
	public int getRowCount() {
		if(status != null)
		{
			return status.getKeyLabel().length;
		}else
		{
			return 0;
		}
	}

	public int getColumnCount() {
		return 4;
	}

	public String getColumnName(int columnIndex) {
		if(columnIndex == 0)
		{
			return "密钥索引";
		}else if(columnIndex == 1)
		{
			return "签名密钥";
		}else if(columnIndex == 2)
		{
			return "加密密钥";
		}else if(columnIndex == 3)
		{
			return "密钥标签";
		}
		return "";
	}

	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		try
		{
			if(columnIndex == 0)
			{
				// The index is shown one-based, so row 0 displays 1.
				return rowIndex+1;
			}else if(columnIndex == 1)
			{
				return status.getKeySign()[rowIndex];
			}else if(columnIndex == 2)
			{
				return status.getKeyEnc()[rowIndex];
			}else if(columnIndex == 3)
			{
				return status.getKeyLabel()[rowIndex];
			}
			
		}catch(Exception e)
		{
			// An out-of-range read, such as sign or enc arrays shorter than the label array, ends
			// here, and the cell shows null.
			e.printStackTrace();
		}
		return null;
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		
	}

	/**
	 * Listeners are not kept, so a table using this model is never told of changes; the status is
	 * set only in the constructor.
	 */
	public void addTableModelListener(TableModelListener l) {
		
	}

	public void removeTableModelListener(TableModelListener l) {
		
	}

}
