/*
 * Keeps the program's settings as static string properties shared by all windows, seeded with
 * defaults and then overlaid from Config.cfg in the working directory when the class loads.
 * Callers read and change values through getString and putString, and writeToFile saves six of the
 * keys back to that file as XML via dom4j. readSelectedNetCardSeqFromFile reads one value straight
 * from the file, bypassing memory.
 */
package com.ixvavex.performancerunner.mainframe.gui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

/**
 * 功能描述：配置文件管理
 * Class Name： Manager_Config.java
 */
public class Manager_Config {
	
	/** 项目工作空间Workspace中,当前配置对象 */
	private static Properties property = new Properties();
	
    /** 字体大小 */
    public static int fontSize;
    
    /** 正在运行的PerformanceRunner线程 */
    public static Thread runningPR;
    
    
    static {
    	// 记录当前目录
    	property.setProperty("ResourcePath", System.getProperty("user.dir") + File.separator + "resource" + File.separator);
    	// Defaults are set before readFromFile, so values from the file override them;
    	// ResourcePath and ConfigFile are not among the saved keys and are recomputed from
    	// user.dir on every start.
    	property.setProperty("ConfigFile", System.getProperty("user.dir") + File.separator + "Config.cfg");
    	property.setProperty("FontSize", "12");
    	// fontSize mirrors FontSize as an int; both stay 12 unless the file holds a valid integer.
    	fontSize = 12;
    	readFromFile();
    }
    
    /**
     * Returns null for a key that was never defaulted, loaded or put, such as Location before the
     * first saved exit.
     */
    public static String getString(String id) {
    	return property.getProperty(id);
    }
    
    /**
     * Changes memory only; the file is updated when writeToFile runs. Properties rejects a null
     * value with NullPointerException.
     */
    public static void putString(String id, String value) {
    	property.setProperty(id, value);
    }
    
    /**
     * Rebuilds the whole file from memory, so elements not written here are dropped. Output is
     * <Config> with WorkspacePath, Language, Location, SplitPane, FontSize and SelectedNetCardSeq
     * children, in that order.
     */
    public static void writeToFile() {
        Document doc = DocumentHelper.createDocument();
        Element root = doc.addElement("Config");
        // WorkspacePath
        Element workspacePath = root.addElement("WorkspacePath");
        // A property still unset (Location and SplitPane before the first exit) is written as an
        // empty element, since dom4j's setText refuses null; readFromFile skips empty text, so the
        // key stays unset on reload.
        workspacePath.setText(property.getProperty("WorkspacePath", ""));
        // Language
        Element language = root.addElement("Language");
        language.setText(property.getProperty("Language", ""));
        // Location：x y width height isMaximized
        Element location = root.addElement("Location");
        location.setText(property.getProperty("Location", ""));
        // SplitPane
        Element splitPane = root.addElement("SplitPane");
        splitPane.setText(property.getProperty("SplitPane", ""));
        // FontSize
        Element fontSize = root.addElement("FontSize");
        // Never unset, since the static block defaults it to 12.
        fontSize.setText(property.getProperty("FontSize"));
        // SelectedNetCardSeq
        Element selectedNetCardSeq = root.addElement("SelectedNetCardSeq");
        String text = property.getProperty("SelectedNetCardSeq");
        // An unset or empty card sequence is saved as 0.
        if (text == null || text.length() <= 0) {
        	text = "0";
        }
        selectedNetCardSeq.setText(text);
        
        XMLWriter writer = null;
        try {
			// On an I/O failure the exception is printed and shown in an error dialog over the
			// main frame.
			writer = new XMLWriter(new FileOutputStream(property.getProperty("ConfigFile")));
			writer.write(doc);
		} catch (IOException e) {
			e.printStackTrace();
            JOptionPane.showMessageDialog(MainFrame.getInstance(), e, "error", JOptionPane.ERROR_MESSAGE);
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
	            JOptionPane.showMessageDialog(MainFrame.getInstance(), e, "error", JOptionPane.ERROR_MESSAGE);
			}
		}    
    }
    
    /**
     * A missing file leaves the defaults. An absent element or empty text leaves that key
     * unchanged, and a parse failure applies nothing from the file.
     */
    private static void readFromFile() {
    	File f = new File(property.getProperty("ConfigFile"));
    	if (!f.exists()) {
    		return;
    	}
        SAXReader saxr = new SAXReader();
        // 禁止DOCTYPE，防止外部实体注入
        try {
        	// If the parser rejects this feature, the failure is printed and reading goes on
        	// without it.
        	saxr.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (SAXException e) {
        	e.printStackTrace();
        }
        try {
			Document doc = saxr.read(f);
			Element root = doc.getRootElement();
            // WorkspacePath
	        Element ele = root.element("WorkspacePath");
	        if (ele != null) {
		        String text = ele.getText();
		        if ((text != null) &&  (text.length() > 0)) {
		        	property.setProperty("WorkspacePath", text);
		        }
	        }
            // Language
	        ele = root.element("Language");
	        if(ele !=null){
	            String text = ele.getText();
	            if ((text != null) &&  (text.length() > 0)) {
	            	property.setProperty("Language", text);
	            }
	        }
            // Location：x y width height isMaximized
	        ele = root.element("Location");
	        if(ele !=null){
	            String text = ele.getText();
	            if ((text != null) &&  (text.length() > 0)) {
	            	property.setProperty("Location", text);
	            }
	        }
            // SplitPane
	        ele = root.element("SplitPane");
	        if(ele !=null){
	            String text = ele.getText();
	            if ((text != null) &&  (text.length() > 0)) {
	            	property.setProperty("SplitPane", text);
	            }
	        }
            // FontSize
	        ele = root.element("FontSize");
	        if(ele !=null){
	            String text = ele.getText();
	            if ((text != null) &&  (text.length() > 0)) {
	            	try {
	            		// Parsed before either value is stored, so "large" leaves both fontSize
	            		// and FontSize unchanged.
	            		fontSize = Integer.parseInt(text);
			        	property.setProperty("FontSize", text);
	            	} catch (NumberFormatException e) {
	            		e.printStackTrace();
	            	}
		        }
	        }
	        // SelectedNetCardSeq, read back so that an exit writes the saved card again
	        ele = root.element("SelectedNetCardSeq");
	        if (ele != null && ele.getText().length() > 0) {
	        	property.setProperty("SelectedNetCardSeq", ele.getText());
	        }
		} catch (DocumentException e) {
			e.printStackTrace();
            JOptionPane.showMessageDialog(MainFrame.getInstance(), e, "error", JOptionPane.ERROR_MESSAGE);
		}
    }
    
    /**
     * 功能描述：单独读取选择的网卡的顺序号
     * @return String 选择的网卡的顺序号
     */
    public static String readSelectedNetCardSeqFromFile() {
    	// "-1" is returned when the file is missing, fails to parse or lacks the element;
    	// otherwise the element's text, which may be empty. A value only put in memory is not
    	// seen.
    	String result = "-1";
    	File f = new File(property.getProperty("ConfigFile"));
    	if (!f.exists()) {
    		return result;
    	}
        SAXReader saxr = new SAXReader();
        // 禁止DOCTYPE，防止外部实体注入
        try {
        	saxr.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (SAXException e) {
        	e.printStackTrace();
        }
        try {
			Document doc = saxr.read(f);
			Element root = doc.getRootElement();
			// SelectedNetCardSeq
	        Element ele = root.element("SelectedNetCardSeq");
	        if (ele != null) {
		        String text = ele.getText();
		        result = text;
	        }
		} catch (DocumentException e) {
			e.printStackTrace();
            JOptionPane.showMessageDialog(MainFrame.getInstance(), e, "error", JOptionPane.ERROR_MESSAGE);
		}
        return result;
    }
}
