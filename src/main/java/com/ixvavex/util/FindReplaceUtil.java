/*
 * Searches a text component's document for a string, forward or backward, with optional case
 * folding and whole-word matching, then selects each match and can replace it. The start position
 * comes from the current selection and caret, so repeated calls step through successive matches.
 * Replace-all restarts at offset 0 and loops until no match remains.
 */
package com.ixvavex.util;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class FindReplaceUtil {


    /**
     * Returns the offset of the last match found, or -1 if nothing matched or the input was
     * rejected; for replace-all it is the offset of the last replacement.
     */
    public static int doFindReplace(
            JTextComponent textComponent,
            String strFind,
            String strReplaceWith,
            boolean forward,
            boolean ignoreCase,
            boolean wholeWord,
            boolean bReplace,     // false for Find, true for Replace
            boolean bForAll) {
        

        int iPos = -1;
        int iLast = -1;

        if(strFind == null || strFind.length() == 0)
            return iPos;
        
        // Find-all is not offered, so only replace may run over every match.
        if(!bReplace && bForAll)
            return iPos;

        if(strReplaceWith == null && bReplace)
            return iPos;

        // Replace-all always scans forward from the start and clears any selection, so the first
        // search begins at offset 0.
        if(bReplace && bForAll) {
            forward = true;
            textComponent.setSelectionStart(0);
            textComponent.setSelectionEnd(0);
            textComponent.setCaretPosition(0);
        }

        for(;;) {

            // The text is re-read on each pass because a replacement changes the document's length
            // and positions.
            Document doc = textComponent.getDocument();
            int len = doc.getLength();
            String text = null;

            try {
                text = doc.getText(0, len);
            } catch(BadLocationException ex) {
                ex.printStackTrace();
                return iPos;
            }

            if(forward) {
                int s = textComponent.getSelectionEnd();
                int c = textComponent.getCaretPosition();
                // Searching from the later of the selection end and the caret skips the current
                // match; for example, with 5..8 selected, the search begins at 8.
                int offset = s >= c ? s : c;
              
                if(ignoreCase) {
                    if(wholeWord)
                        iPos = StringUtil.ignoreCaseWholeWordIndexOf(text, strFind, offset);
                    else
                        iPos = StringUtil.ignoreCaseIndexOf(text, strFind, offset);
                }else { 
                    if(wholeWord)
                        iPos = StringUtil.wholeWordIndexOf(text, strFind, offset);
                    else
                        iPos = text.indexOf(strFind, offset);

                }//  if ( ignoreCase ) 
            } else {
                int s = textComponent.getSelectionStart();
                int c = textComponent.getCaretPosition();
                int offset = s <= c ? s : c;

                // Without this step, a match starting exactly at the selection start would be
                // found again; with 5..8 selected, only matches starting at 4 or earlier qualify.
                offset--; // move search one character before selection or caret
              
                if(ignoreCase) {
                    if(wholeWord)
                        iPos = StringUtil.ignoreCaseWholeWordLastIndexOf(text, strFind, offset);
                    else
                        iPos = StringUtil.ignoreCaseLastIndexOf(text, strFind, offset);
                }else { 
                    if(wholeWord)
                        iPos = StringUtil.wholeWordLastIndexOf(text, strFind, offset);
                    else
                        iPos = text.lastIndexOf(strFind, offset);

                }//  if ( ignoreCase ) 
              
            }//  if ( forward ) {

            // When no further match is found, a single search returns -1 here, while replace-all
            // returns the offset of its last replacement.
            if(iPos == -1) {
                return iLast;
            }
            iLast = iPos;

            textComponent.setSelectionStart(iPos);
            textComponent.setSelectionEnd(iPos + strFind.length());

            if(bReplace) {

                textComponent.replaceSelection(strReplaceWith);

                // Reselecting the inserted text shows what changed and puts the selection end past
                // it for the next forward search.
                if(!bForAll) {
                    textComponent.setSelectionStart(iPos);
                    textComponent.setSelectionEnd(iPos + strReplaceWith.length());
                }

            }//  if ( bReplace ) { 

            if(!bForAll)
                return iPos;

        }//  for
      
      
    }//  doFindReplace

}
