/*
 * Builds a modal font dialog whose controls are created lazily by getter methods. Each getter
 * creates its component on the first call and returns the same one afterwards. showDialog loads a
 * font into the controls, then blocks in setVisible until OK, Cancel or the window close disposes
 * the dialog. Listeners on the combo boxes and check boxes keep m_fontName, m_fontSize and m_style
 * in step and refresh the preview text area on every change.
 */
package jo.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Modal font picker. showDialog returns a Font built from the controls as they stand when OK
 * closes the dialog, and the font passed in when Cancel or the window's close does.
 */
public class SimpleFontChooser extends JDialog {
	private JPanel		m_container;		
	private JPanel		m_pnFont;					
	private JLabel		m_lblFontName;	
	private JComboBox	m_cbFontList;			
	private JLabel		m_lblFontSize;		
	private JComboBox	m_cbFontSize;
	private JCheckBox	m_chkBold;						
	private JCheckBox	m_chkItalic;				
	private JTextArea	m_txaDemo;						
	/**
	 * These hold the name, size and style of the preview font. Listeners update them, and
	 * showDialog overwrites them on entry and again after OK.
	 */
	private String		m_fontName;
	private int			m_fontSize;	
	private int			m_style;
	private JPanel		m_pnConfirm;		
	private JButton		m_btnOK;					
	private JButton		m_btnCancel;		
	/**
	 * Only the OK button sets this. showDialog clears it before showing the dialog, so Cancel and
	 * the window close both leave it false.
	 */
	private boolean		m_approved;

	public SimpleFontChooser() {
		super();
		this.m_container = null;
		this.m_pnFont = null;
		this.m_lblFontName = null;
		this.m_cbFontList = null;
		this.m_lblFontSize = null;
		this.m_cbFontSize = null;
		this.m_chkBold = null;
		this.m_chkItalic = null;
		this.m_txaDemo = null;
		this.m_fontName = "Default";
		this.m_fontSize = 12;
		this.m_style = Font.PLAIN;
		this.m_pnConfirm = null;
		this.m_btnOK = null;
		this.m_btnCancel = null;
		
		// Modality is what makes setVisible in showDialog block until dispose is called.
		this.setModal(true);
		
		SwingTool.setToScreenCenter(this, 380, 280);
		this.setContentPane(this.getJContentPane());
		this.setTitle("Font");
		
		// The default button makes the Enter key act as OK.
		this.getRootPane().setDefaultButton(getButtonOK());
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}			
		});
	}

	public Font showDialog(Font font) {
		m_fontName = font.getName();
		// If the selection changes, setSelectedItem fires the list's item listener, which can
		// repaint the preview with the previous size and style before the lines below set them.
		// The setFont call at the end makes the preview consistent. A name that is not among the
		// installed families leaves the selection as it was.
		getComboBoxFontList().setSelectedItem(m_fontName);
		m_fontSize = font.getSize();
		getComboBoxFontSize().setSelectedItem(String.valueOf(m_fontSize));
		m_style = Font.PLAIN;
		if(font.isBold())
			m_style |= Font.BOLD;
		if(font.isItalic())	
			m_style |= Font.ITALIC;			
		// setSelected fires no ActionEvent on a check box, so their listeners do not run here, and
		// m_style is built by hand above instead.
		getCheckBoxBold().setSelected(font.isBold());
		getCheckBoxItalic().setSelected(font.isItalic());
		getTextAreaDemo().setFont(new Font(m_fontName, m_style, m_fontSize));
		
		m_approved = false;
		super.setVisible(true);
		if (!m_approved)
			return font;
		
		// The result is read from the controls themselves. The size items are the strings 1
		// through 99, so parseInt always gets a number.
		m_fontName = getComboBoxFontList().getSelectedItem().toString();
		m_fontSize = Integer.parseInt(getComboBoxFontSize().getSelectedItem().toString());
		m_style = Font.PLAIN;
		if(getCheckBoxBold().isSelected())
			m_style |= Font.BOLD;
		if(getCheckBoxItalic().isSelected())	
			m_style |= Font.ITALIC;
		
		return new Font(m_fontName, m_style, m_fontSize);
	}
	
	private JPanel getJContentPane() {
		if(this.m_container == null) {
			this.m_container = new JPanel();
			m_container.setLayout(new BorderLayout());
			
			this.m_container.add(getPanelFont(), BorderLayout.CENTER);
			this.m_container.add(getPanelConfirm(), BorderLayout.SOUTH);
		}
		return this.m_container;
	}

	private JPanel getPanelFont() {
		if(this.m_pnFont == null) {
			this.m_pnFont = new JPanel();
			// With a null layout, each child is positioned only by the setBounds call in its
			// getter, so any new control needs explicit bounds.
			this.m_pnFont.setLayout(null);
			
			this.m_lblFontName = new JLabel("Font:");
			this.m_lblFontName.setBounds(10, 10, 50, 25);
			this.m_lblFontSize = new JLabel("Size:");
			this.m_lblFontSize.setBounds(10, 40, 50, 25);
			
			this.m_pnFont.add(this.m_lblFontName);
			this.m_pnFont.add(getComboBoxFontList());
			this.m_pnFont.add(this.m_lblFontSize);
			this.m_pnFont.add(getComboBoxFontSize());
			this.m_pnFont.add(getCheckBoxBold());
			this.m_pnFont.add(getCheckBoxItalic());
			this.m_pnFont.add(getTextAreaDemo());
		}
		return m_pnFont;
	}		
	
	private JComboBox getComboBoxFontList() {
		if(this.m_cbFontList == null) {
			// The items are the font family names installed on this machine, read once when the
			// box is first built.
			this.m_cbFontList = new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
			this.m_cbFontList.setBounds(60, 10, 300, 25);
			this.m_cbFontList.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Only SELECTED events update the preview. Each selection change also fires a
					// DESELECTED event for the old item, and that event is ignored.
					if(e.getStateChange() == ItemEvent.SELECTED) {
						m_fontName = ((JComboBox)e.getSource()).getSelectedItem().toString();
						getTextAreaDemo().setFont(new Font(m_fontName, m_style, m_fontSize));
					}
				}						
			});
		}
		return this.m_cbFontList;
	}
	
	private JComboBox getComboBoxFontSize() {
		if(this.m_cbFontSize == null) {
			this.m_cbFontSize = new JComboBox();
			// The sizes 1 to 99 are stored as strings, to match the String.valueOf lookup in
			// showDialog. A font size outside that range finds no item.
			for(int i=1;i<100;i++) {
				this.m_cbFontSize.addItem(String.valueOf(i));
			}
			this.m_cbFontSize.setBounds(60, 40, 100, 25);
			this.m_cbFontSize.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if(e.getStateChange() == ItemEvent.SELECTED) {
						m_fontSize = Integer.parseInt(((JComboBox)e.getSource()).getSelectedItem().toString());
						getTextAreaDemo().setFont(new Font(m_fontName, m_style, m_fontSize));
					}			
				}						
			});
		}
		return this.m_cbFontSize;
	}						
	
	private JCheckBox getCheckBoxBold() {
		if(this.m_chkBold == null) {
			this.m_chkBold = new JCheckBox("Bold");
			this.m_chkBold.setBounds(60, 80, 50, 25);
			this.m_chkBold.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The style is rebuilt from both check boxes rather than toggled, so bold and
					// italic combine. With both checked, the style is BOLD | ITALIC.
					m_style = Font.PLAIN;
					if(m_chkBold.isSelected())
						m_style |= Font.BOLD;
					if(m_chkItalic.isSelected())	
						m_style |= Font.ITALIC;
										
					getTextAreaDemo().setFont(new Font(m_fontName, m_style, m_fontSize));					
				}				
			});
		}
		return this.m_chkBold;
	}
	
	private JCheckBox getCheckBoxItalic() {
		if(this.m_chkItalic == null) {
			this.m_chkItalic = new JCheckBox("Italic");
			this.m_chkItalic.setBounds(120, 80, 50, 25);
			this.m_chkItalic.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					m_style = Font.PLAIN;
					if(m_chkBold.isSelected())
						m_style |= Font.BOLD;
					if(m_chkItalic.isSelected())	
						m_style |= Font.ITALIC;
										
					getTextAreaDemo().setFont(new Font(m_fontName, m_style, m_fontSize));
				}			
			});
		}
		return this.m_chkItalic;
	}
	
	private JTextArea getTextAreaDemo() {
		if(this.m_txaDemo == null) {
			this.m_txaDemo = new JTextArea();
			this.m_txaDemo.setEditable(false);
			this.m_txaDemo.setBounds(60, 110, 290, 80);
			this.m_txaDemo.append("Sample Studio\n");
			this.m_txaDemo.append(this.getClass().getName() + "\n");
			this.m_txaDemo.append("http://www.studio.example\n");
		}
		return this.m_txaDemo;
	}
	
	private JPanel getPanelConfirm() {
		if(this.m_pnConfirm == null) {
			this.m_pnConfirm = new JPanel();
			this.m_pnConfirm.setLayout(new FlowLayout(FlowLayout.CENTER));
			this.m_pnConfirm.add(getButtonOK());
			this.m_pnConfirm.add(getButtonCancel());
		}
		return this.m_pnConfirm;
	}
	
	private JButton getButtonOK() {
		if(this.m_btnOK == null) {
			this.m_btnOK = new JButton("OK");
			this.m_btnOK.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The flag must be set before dispose, so that showDialog sees it once
					// setVisible returns.
					m_approved = true;
					dispose();
				}
			});
		}
		return this.m_btnOK;
	}
	
	private JButton getButtonCancel() {
		if(this.m_btnCancel == null) {
			this.m_btnCancel = new JButton("Cancel");
			this.m_btnCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// This leaves m_approved false, so showDialog returns the font it was given.
					dispose();
				}
			});
		}
		return this.m_btnCancel;
	}
							
}
