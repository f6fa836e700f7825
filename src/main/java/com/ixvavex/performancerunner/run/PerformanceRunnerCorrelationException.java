/*
 * Detects values that differ between a recorded response and its replay and carries them as a
 * checked exception. The static helpers compare two equal-length bodies character by character to
 * find changed tokens, and two cookie lists to find cookies whose value changed. Both append to
 * one shared listCorrelation of keys, so a token or cookie seen before is not reported again. The
 * exception keeps the old and new snapshots with the found items, and its getters cut extract
 * strings and boundary text from the recorded body and list the cookie names, values and domains.
 */
package com.ixvavex.performancerunner.run;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PerformanceRunnerCorrelationException extends Exception {
    private static final long serialVersionUID = 1L;
    /**
     * A half-open range [left, right) in the recorded body that covers one changed token.
     */
    public static class BodyCorrelationItem {
        private int left;
        private int right;
        public BodyCorrelationItem(int iLeft, int iRight) {
            left = iLeft;
            right = iRight;
        }
        public int getLeft() {
            return left;
        }
        public int getRight() {
            return right;
        }
    }
    /**
     * One cookie as parsed by getCookie; its domain falls back to the host and its path to "/".
     */
    public static class CookieCorrelationItem {
        private String domain;
        private String path;
        private String name;
        private String value;
        public CookieCorrelationItem(String strDomain, String strPath, String strName, String strValue) {
            domain = strDomain;
            path = strPath;
            name = strName;
            value = strValue;
        }
        public String getDomain() {
            return domain;
        }
        public String getPath() {
            return path;
        }
        public String getName() {
            return name;
        }
        public String getValue() {
            return value;
        }
    }
    /**
     * Bodies of different length are skipped entirely, because positions are compared index by
     * index. Example: old "id=ab12&x=1" and new "id=cd34&x=1" differ first at 3, the token spans
     * [3,7) "ab12", the key strFullName+":ab12" is recorded, and the scan resumes at 8, where the
     * rest matches.
     */
    public static void getBodyCorrelationItem(LinkedList<String> listCorrelation, String strFullName, String strOld, String strNew, LinkedList<BodyCorrelationItem> listBCI) {
        if (strOld.length() != strNew.length()) {
            return;
        }
        char[] bufOld = strOld.toCharArray();
        char[] bufNew = strNew.toCharArray();
        int iLeft;
        int iStart = 0;
        int iRight;
        while (iStart < bufOld.length) {
            // 删除相同项
            iLeft = iStart;
            while (iLeft < bufOld.length && bufOld[iLeft] == bufNew[iLeft]) {
                iLeft ++;
            }
            if (iLeft == bufOld.length) {
                break;
            }
            int iDiff = iLeft;
            // 相关项左边界
            for (; iLeft >= iStart; -- iLeft) {
                if (!Character.isLetterOrDigit(bufOld[iLeft]) && bufOld[iLeft] != '-' && bufOld[iLeft] != '_') {
                    ++ iLeft;
                    break;
                }
            }
            // If the walk finds no separator it ends at iStart-1, so it is clamped back to the
            // scan start.
            if (iLeft < iStart) {
                iLeft = iStart;
            }
            // A differing separator is no token; the scan goes on after it.
            if (iLeft > iDiff) {
                iStart = iLeft;
                continue;
            }
            // 相关项右边界
            for (iRight = iLeft + 1; iRight < bufOld.length; ++ iRight) {
                if (!Character.isLetterOrDigit(bufOld[iRight]) && bufOld[iRight] != '-' && bufOld[iRight] != '_') {
                    break;
                }
            }
            // Correlation
            String strCorrelation = strFullName + ":" + strOld.substring(iLeft, iRight);
            if (listCorrelation.indexOf(strCorrelation) == -1) {
                listBCI.add(new BodyCorrelationItem(iLeft, iRight));
                listCorrelation.add(strCorrelation);
            }
            // Resumes one past the token's end, skipping the separator that ended it.
            iStart = iRight + 1;
        }
    }
    /**
     * Parses "k=v;k2=v2" text into a map. Leading non-alphanumerics are skipped before each key, a
     * key without '=' maps to "", and a repeated key keeps its last value. Example: "a=1; b" gives
     * a to "1" and b to "".
     */
    public static HashMap<String, String> getKeyValue(String strContent) {
        HashMap<String, String> mapRet = new HashMap<String, String>();
        int iLen = strContent.length();
        int iStart = 0;
        while (iStart < iLen) {
            // 删除无效项
            while (iStart < iLen && !Character.isLetterOrDigit(strContent.charAt(iStart))) {
                ++ iStart;
            }
            if (iStart == iLen) {
                break;
            }
            // With no further ';', the last pair takes the rest of the string.
            int iPosSemicolon = strContent.indexOf(';', iStart);
            if (iPosSemicolon == -1) {
                int iPosEqual = strContent.indexOf('=', iStart);
                if (iPosEqual != -1) {
                    mapRet.put(strContent.substring(iStart, iPosEqual), strContent.substring(iPosEqual + 1));
                } else {
                    mapRet.put(strContent.substring(iStart), "");
                }
                break;
            }
            int iPosEqual = strContent.indexOf('=', iStart);
            // An '=' after the next ';' belongs to a later pair, so this key gets an empty value.
            if (iPosEqual != -1 && iPosEqual < iPosSemicolon) {
                mapRet.put(strContent.substring(iStart, iPosEqual), strContent.substring(iPosEqual + 1, iPosSemicolon));
            } else {
                mapRet.put(strContent.substring(iStart, iPosSemicolon), "");
            }
            iStart = iPosSemicolon + 1;
        }
        return mapRet;
    }
    /**
     * Uses the same pair parsing as getKeyValue, but the first pair is the cookie name and value,
     * and later keys are matched case-insensitively against domain and path; others are ignored.
     * Example: host "h" and "sid=xyz; Path=/app" give name sid, value xyz, path "/app" and domain
     * "h". Empty input leaves name and value null.
     */
    public static CookieCorrelationItem getCookie(String strHost, String strContent) {
        String domain = null;
        String path = null;
        String name = null;
        String value = null;
        int iLen = strContent.length();
        int iStart = 0;
        boolean bBreak = false;
        while (iStart < iLen) {
            // 删除无效项
            while (iStart < iLen && !Character.isLetterOrDigit(strContent.charAt(iStart))) {
                ++ iStart;
            }
            if (iStart == iLen) {
                break;
            }
            String tmpKey;
            String tmpValue;
            int iPosSemicolon = strContent.indexOf(';', iStart);
            if (iPosSemicolon == -1) {
                int iPosEqual = strContent.indexOf('=', iStart);
                if (iPosEqual != -1) {
                    tmpKey = strContent.substring(iStart, iPosEqual);
                    tmpValue = strContent.substring(iPosEqual + 1);
                } else {
                    tmpKey = strContent.substring(iStart);
                    tmpValue = "";
                }
                // This branch does not advance iStart, so the flag ends the loop after the last
                // pair.
                bBreak = true;
            } else {
                int iPosEqual = strContent.indexOf('=', iStart);
                if (iPosEqual != -1 && iPosEqual < iPosSemicolon) {
                    tmpKey = strContent.substring(iStart, iPosEqual);
                    tmpValue = strContent.substring(iPosEqual + 1, iPosSemicolon);
                } else {
                    tmpKey = strContent.substring(iStart, iPosSemicolon);
                    tmpValue = "";
                }
                iStart = iPosSemicolon + 1;
            }
            if (name == null) {
                name = tmpKey;
                value = tmpValue;
            } else {
                tmpKey = tmpKey.toLowerCase();
                if (tmpKey.equals("domain")) {
                    domain = tmpValue;
                } else if (tmpKey.equals("path")) {
                    path = tmpValue;
                }
            }
            if (bBreak) {
                break;
            }
        }
        if (domain == null) {
            domain = strHost;
        }
        if (path == null) {
            path = "/";
        }
        return new CookieCorrelationItem(domain, path, name, value);
    }
    /**
     * Keys by domain:name so the same name on two domains stays separate; a later duplicate
     * replaces the earlier one.
     */
    public static HashMap<String, CookieCorrelationItem> getCookie(String strHost, List<String> cookieList) {
        HashMap<String, CookieCorrelationItem> mapRet = new HashMap<String, CookieCorrelationItem>();
        Iterator<String> itr = cookieList.iterator();
        while (itr.hasNext()) {
            CookieCorrelationItem cci = getCookie(strHost, itr.next());
            mapRet.put(cci.getDomain() + ":" + cci.getName(), cci);
        }
        return mapRet;
    }
    /**
     * Reports only cookies present in both lists under the same domain:name with a different
     * value, and stores the recorded item. The order follows HashMap iteration, not list order,
     * and keys already in listCorrelation are skipped.
     */
    public static void getCookieCorrelationItem(LinkedList<String> listCorrelation, String strHost, List<String> cookieListOld, List<String> cookieListNew, LinkedList<CookieCorrelationItem> listCCI) {
        HashMap<String, CookieCorrelationItem> mapOld = getCookie(strHost, cookieListOld);
        HashMap<String, CookieCorrelationItem> mapNew = getCookie(strHost, cookieListNew);
        Iterator<Map.Entry<String, CookieCorrelationItem>> itrOld = mapOld.entrySet().iterator();
        while (itrOld.hasNext()) {
            Map.Entry<String, CookieCorrelationItem> entryOld = itrOld.next();
            String keyOld = entryOld.getKey();
            CookieCorrelationItem valueNew = mapNew.get(keyOld);
            if (valueNew != null) {
                if (!valueNew.getValue().equals(entryOld.getValue().getValue()) && listCorrelation.indexOf(keyOld) == -1) {
                    listCCI.add(entryOld.getValue());
                    listCorrelation.add(keyOld);
                }
            }
        }
    }

    private String action;
    private String objectName;
    private String bodyCharset;
    private String bodyOld;
    private String bodyNew;
    private String cookieOld;
    private String cookieNew;
    /**
     * Base line set by setLine, to which getLine adds an offset that depends on the action.
     */
    private int line;
    /**
     * Positions in these items index bodyOld, so the recorded body must be the text they were
     * found in.
     */
    private LinkedList<BodyCorrelationItem> listBCI;
    private LinkedList<CookieCorrelationItem> listCCI;

    /**
     * The object name is also the exception message; the lists are kept by reference, so later
     * changes to them show up in the getters.
     */
    public PerformanceRunnerCorrelationException(String strAction, String strObjectName, String strBodyCharset, String strBodyOld, String strBodyNew, LinkedList<BodyCorrelationItem> listBodyCI, String strCookieOld, String strCookieNew, LinkedList<CookieCorrelationItem> listCookieCI) {
        super(strObjectName);
        action = strAction;
        objectName = strObjectName;
        bodyCharset = strBodyCharset;
        bodyOld = strBodyOld;
        bodyNew = strBodyNew;
        cookieOld = strCookieOld;
        cookieNew = strCookieNew;
        listBCI = listBodyCI;
        listCCI = listCookieCI;
    }
    public String getObjectName() {
        return objectName;
    }
    public String getBodyCharset() {
        return bodyCharset;
    }
    public String getRecordBodySnapshot() {
        return bodyOld;
    }
    public String getReplayBodySnapshot() {
        return bodyNew;
    }
    public String getRecordCookieSnapshot() {
        return cookieOld;
    }
    public String getReplayCookieSnapshot() {
        return cookieNew;
    }
    /**
     * Cuts each item's range out of the recorded body, in list order.
     */
    public String[] getBodyExtractString() {
        String[] ret = new String[listBCI.size()];
        Iterator<BodyCorrelationItem> itr = listBCI.iterator();
        int i = 0;
        while (itr.hasNext()) {
            BodyCorrelationItem ci = itr.next();
            ret[i] = bodyOld.substring(ci.getLeft(), ci.getRight());
            ++ i;
        }
        return ret;
    }
    /**
     * Gives up to 10 characters before each token, never reaching back past the previous token's
     * end. Example: tokens [3,7) and [12,16) give substring(0,3) and substring(7,12); a second
     * token at [30,34) would give substring(20,30).
     */
    public String[] getBodyLeftBoundary() {
        String[] ret = new String[listBCI.size()];
        Iterator<BodyCorrelationItem> itr = listBCI.iterator();
        int i = 0;
        int start = 0;
        while (itr.hasNext()) {
            BodyCorrelationItem ci = itr.next();
            int left = ci.getLeft();
            int boundaryStart = left - 10;
            if (boundaryStart > start) {
                ret[i] = bodyOld.substring(boundaryStart, left);
            } else {
                ret[i] = bodyOld.substring(start, left);
            }
            ++ i;
            start = ci.getRight();
        }
        return ret;
    }
    /**
     * Gives the single character after each token, or "" when the token ends the body.
     */
    public String[] getBodyRightBoundary() {
        String[] ret = new String[listBCI.size()];
        Iterator<BodyCorrelationItem> itr = listBCI.iterator();
        int i = 0;
        int len = bodyOld.length();
        while (itr.hasNext()) {
            BodyCorrelationItem bci = itr.next();
            int right = bci.getRight();
            if (right < len) {
                ret[i] = bodyOld.substring(right, right + 1);
            } else {
                ret[i] = "";
            }
            ++ i;
        }
        return ret;
    }
    /**
     * The name, value and domain getters all return arrays in listCCI order.
     */
    public String[] getCookieName() {
        String[] ret = new String[listCCI.size()];
        Iterator<CookieCorrelationItem> itr = listCCI.iterator();
        int i = 0;
        while (itr.hasNext()) {
            ret[i] = itr.next().getName();
            ++ i;
        }
        return ret;
    }
    public String[] getCookieValue() {
        String[] ret = new String[listCCI.size()];
        Iterator<CookieCorrelationItem> itr = listCCI.iterator();
        int i = 0;
        while (itr.hasNext()) {
            ret[i] = itr.next().getValue();
            ++ i;
        }
        return ret;
    }
    public String[] getCookieDomain() {
        String[] ret = new String[listCCI.size()];
        Iterator<CookieCorrelationItem> itr = listCCI.iterator();
        int i = 0;
        while (itr.hasNext()) {
            ret[i] = itr.next().getDomain();
            ++ i;
        }
        return ret;
    }
    public int getLine() {
        int i = line;
        if (action.equals("http_getVerb")) {
            i += 3;
        } else if (action.equals("http_postVerb")) {
            i += 4;
        } else if (action.equals("http_writedataVerb")) {
            i += 4;
        } else if (action.equals("http_uploadVerb")) {
            i += 5;
        } else if (action.equals("http_downloadVerb")) {
            i += 4;
        }
        return i;
    }
    public void setLine(int i) {
        line = i;
    }

}
