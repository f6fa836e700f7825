/*
 * Handles the single Replace button of the find-and-replace dialog. It reads the search text and
 * options from the shared dialog, calls doFindReplace once on the editor pane of the selected
 * script, and reports the outcome in a message box. doFindReplace works directly on the text
 * component's selection and caret, so a Find Next followed by Replace replaces the match that was
 * just highlighted. The same method also serves plain finds (bReplace false) and repeated
 * replacement (bForAll true), and it reads the whole document text again on each pass.
 */
package com.ixvavex.performancerunner.generator.action;

import com.ixvavex.performancerunner.generator.gui.DlgFindReplace;
import com.ixvavex.performancerunner.generator.gui.OpenScriptPane;
import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.util.NumberTextPane;
import com.ixvavex.util.StringManager;
import com.ixvavex.util.StringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * <code><b>查找替换</b>窗口中<b>替换</b>按钮的监听器</code>
 * <p/>
 * Class_Name： ActionButton_Replace
 */
public class ActionButton_Replace implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
        // 获取当前打开的测试脚本编辑面板
        NumberTextPane ntp = OpenScriptPane.getNumberTextPaneOfSelected(true);
        // When no script tab is selected, there is nothing to search.
        if(ntp == null){
            return;
        }
        // 获取焦点
        ntp.requestFocusInWindow();

        // 获取查找替换信息
        MainFrame mf = MainFrame.getInstance();
        DlgFindReplace dfp = DlgFindReplace.getInstance(mf);
        String strFind = dfp.getStrintFind();
        String strReplaceWith = dfp.getStrintReplaceWith();
        boolean forward = dfp.getBooleanForward();
        // The dialog offers a case-sensitive option, so its value is inverted into the ignoreCase
        // flag that the search helpers take.
        boolean ignoreCase = !dfp.getBooleanCaseSensitive();
        boolean wholeWord = dfp.getBooleanWholeWord();
        // An empty search text ends the action here and shows no message at all.
        if(strFind.length() == 0){
            return;
        }
        // 执行替换
        int result = doFindReplace(ntp, strFind, strReplaceWith, forward, ignoreCase, wholeWord, true, false);
        // Any -1 from doFindReplace shows the not-found message, whether it comes from a failed
        // search or from one of its early returns for bad arguments; any other value is the offset
        // where the replacement was made.
        if(result == -1){
            JOptionPane.showMessageDialog(mf, 
                    StringManager.getSringById("string not found"), 
                    StringManager.getSringById("prompt.information"), 
                    JOptionPane.INFORMATION_MESSAGE);
            
        } else{
            JOptionPane.showMessageDialog(mf, 
                    StringManager.getSringById("replace finished"), 
                    StringManager.getSringById("prompt.information"), 
                    JOptionPane.INFORMATION_MESSAGE);
            
        }
    }
    
    
    /**
     * <code>执行文本查找与替换</code>
     * @param textComponent     操作对象
     * @param strFind           查找内容
     * @param strReplaceWith    替换内容
     * @param forward           是否向前查找
     * @param ignoreCase        是否忽略大小写
     * @param wholeWord         是否整词匹配
     * @param bReplace          是否替换
     * @param bForAll           是否<b>全部替换</b>
     * @return  被查找内容的位置，未查到返回-1
     */
    public static int doFindReplace(JTextComponent textComponent, 
            String strFind, String strReplaceWith, 
            boolean forward, boolean ignoreCase, boolean wholeWord,
            boolean bReplace, boolean bForAll){
        // 未找到时返回-1
        int iPos = -1;
        // 未输入查找内容时直接返回
        if((strFind == null) || (strFind.length() == 0)){
            // Null or empty search text returns -1 and leaves the selection untouched.
            return iPos;
        }
        // 当不是替换操作时,忽略“全部替换”标识
        if(!bReplace && bForAll){
            // A find that does not replace cannot run over all matches, so this combination
            // returns -1 before the selection is touched.
            return iPos;
        }else if((strReplaceWith == null) && bReplace){
            return iPos;
        }
        
        // 当是“替换所有”时，将查找起始位置置在文档开始处
        if(bReplace && bForAll){
            // Replacing all always runs forward from offset 0, whatever direction the dialog
            // gives, so the matches are met once each from top to bottom.
            forward = true;
            textComponent.setSelectionStart(0);
            textComponent.setSelectionEnd(0);
            textComponent.setCaretPosition(0);
        }
        // When bForAll is set, the loop leaves only through the not-found return below, so it
        // keeps replacing until no match remains after the caret.
        do{
            // 查找匹配位置
            Document doc = textComponent.getDocument();
            // The text is read inside the loop because each replacement changes the document and
            // its length.
            int len = doc.getLength();
            String text = null;
            try{
                text = doc.getText(0, len);
            }catch(BadLocationException ex){
                // 不会发生此情况
                ex.printStackTrace();
                return iPos;
            }
            // 查找字符串
            if(forward){
                // Worked example: with "foo" selected at offsets 2 to 5 and the caret at 5, the
                // offset is min(2, 5) = 2, so the highlighted "foo" is found again rather than a
                // later one.
                int s = textComponent.getSelectionStart();
                int c = textComponent.getCaretPosition();
                // Searching forward starts at the selection start, so the match that Find Next
                // selected is the one replaced.
                int offset = (s <= c) ? s : c;
                if(ignoreCase){
                    if(wholeWord){
                        iPos = StringUtil.ignoreCaseWholeWordIndexOf(text, strFind, offset);
                    }else{
                        iPos = StringUtil.ignoreCaseIndexOf(text, strFind, offset);
                    }
                }else{
                    if(wholeWord){
                        iPos = StringUtil.wholeWordIndexOf(text, strFind, offset);
                    }else{
                        iPos = text.indexOf(strFind, offset);
                    }
                }
            }else{
                int s = textComponent.getSelectionEnd();
                int c = textComponent.getCaretPosition();
                // Searching backward finds the last match that ends at the selection end (the
                // calls below take offset - 1), which is the selected match itself.
                int offset = (s >= c) ? s : c;
                // Worked example: with "abc" selected at offsets 4 to 7 and the caret at 7, the
                // offset becomes 7 - 3 + 1 = 5, and the search starts at 4, which is where the
                // selected match begins.
                offset = offset - strFind.length() + 1;
                if(ignoreCase){
                    if(wholeWord){
                        iPos = StringUtil.ignoreCaseWholeWordLastIndexOf(text, strFind, offset - 1);
                    }else{
                        iPos = StringUtil.ignoreCaseLastIndexOf(text, strFind, offset - 1);
                    }
                }else{
                    if(wholeWord){
                        iPos = StringUtil.wholeWordLastIndexOf(text, strFind, offset - 1);
                    }else{
                        iPos = text.lastIndexOf(strFind, offset - 1);
                    }
                }
            }
            // 高亮匹配的内容（未找到能进行设定）
            if(iPos == -1){
                return iPos;// 未找到
            }
            // Setting the start before the end gives the right range on either side of the old
            // selection, because Swing raises an end that falls below the start up to the start.
            textComponent.setSelectionStart(iPos);
            textComponent.setSelectionEnd(iPos + strFind.length());
            if(bReplace){
                // This swaps exactly the strFind.length() characters just selected for the
                // replacement text.
                textComponent.replaceSelection(strReplaceWith);
                // After a replace the caret is put behind the inserted text (before it when
                // searching backward), so the next search does not match inside it.
                textComponent.setCaretPosition(forward ? iPos + strReplaceWith.length() : iPos);
            }
        }while(bForAll);
        // This line is reached only when bForAll is false, and it returns the offset of the match
        // that was selected and, when bReplace is set, replaced.
        return iPos;
    }
}
