/*
 * Runs the actions of one test script for one virtual user: HTTP requests, TCP and UDP sockets,
 * transactions, data-source checks and an error list. The constructor loads the recorded object
 * repository, or takes one it is given. It also reads timeouts from system properties and, when
 * correlation is on, the body and cookie regexes. Each HTTP verb finds a recorded element by full
 * name, opens a connection with the recorded headers plus any one-shot headers, and reads the
 * reply into shared fields. It then compares the reply with the recording and throws a correlation
 * exception when values differ. Sockets are kept in a map by name; received bytes are escaped into
 * text, and socket_correlate cuts values from that text and stores them as bytes for later sends.
 * In scenario mode results go to the JniScenario counters and a failure throws; otherwise result
 * lines are printed and errors are collected for stopRunning.
 */
package com.ixvavex.performancerunner.run;

import com.ixvavex.performancerunner.bsh.BshUtil;
import com.ixvavex.performancerunner.jni.JniScenario;
import com.ixvavex.performancerunner.objectrepository.ObjectElementBase;
import com.ixvavex.performancerunner.objectrepository.ObjectElementHttp;
import com.ixvavex.performancerunner.objectrepository.ObjectElementSocket;
import com.ixvavex.performancerunner.objectrepository.ObjectRepository;
import com.ixvavex.util.ParameterData;
import com.ixvavex.util.ParameterSource;
import com.ixvavex.util.RunnerException;
import com.ixvavex.util.RunnerUtil;
import com.ixvavex.util.StringManager;
import com.ixvavex.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 测试脚本基类
 */
public class PerformanceRunnerScript {

	/* 设置参数 */
	private LinkedList<String> errorList = new LinkedList<String>();// 存放错误信息
	/**
	 * Set once in the constructor; stopRunning subtracts it from the current time to print the run
	 * length in whole seconds.
	 */
	private long startTime;// 开始运行的时间
	private String projectPath;// 项目路径
	private String scriptName;// 脚本名
	/**
	 * When true, an error recorded by checkRunResult, getElementByName or getParameterDataList, or
	 * a file error in the upload and write-data verbs, is also thrown. Nothing in this class
	 * assigns it, so it stays true.
	 */
	private boolean bStopWhenError = true;// 遇到错误就停止运行
	/**
	 * Searched one element at a time by getElementByName, which compares each element's full name
	 * with the requested name.
	 */
	private TreeSet<ObjectElementBase> repository;// 测试数据池
	private JniScenario jniScenario; // 计分板
	/**
	 * bCorrelation turns on the loading of Correlation.xml and the comparisons in http_correlate;
	 * bScenario switches each method between reporting to jniScenario and printing a result line.
	 */
	private boolean bCorrelation, bScenario;
	/**
	 * Maps a transaction tag to its start time in milliseconds. It is passed in by the caller, so
	 * other code can hold the same map.
	 */
	private HashMap<String, Long> mapTransaction;

	// http
	private StringBuilder http_sbResponseBody = new StringBuilder();// 响应主体
	/**
	 * Null until a response has been read; http_getResponse resets it to null before each request,
	 * so a failed request leaves no headers. The entry with a null key holds the status line.
	 */
	private Map<String, List<String>> http_mapResponseHeaders = null;// 响应头部
	/**
	 * Character set that encodePostData passes to the URL encoder for the values of POST data.
	 */
	private String http_postCharset = "gbk";
	/**
	 * Taken from the charset= part of the last response's Content-Type, or null when there is
	 * none. A null value makes readers use the platform default. http_correlate reuses it to read
	 * the recorded body file.
	 */
	private String http_responseBodyCharset = null;
	/**
	 * Random hex text that replaces the recorded boundary suffix when a multipart Content-Type
	 * header is applied; http_uploadVerb builds its parts with the matching http_strBoundary.
	 */
	private String http_strUUID = "";// 上传时的随机数
	private String http_strBoundary = "";// 上传时的变量
	/**
	 * One-shot headers for the next request only, with lowercased keys. http_init applies them
	 * after the recorded headers and then clears the map.
	 */
	private HashMap<String, String> http_mapRequestHeaders = new HashMap<String, String>();// 请求头部参数
	/**
	 * Two minutes, 120000 ms, unless the system properties read in the constructor set another
	 * value.
	 */
	private int http_connectTimeout = 2 * 60 * 1000;// 毫秒
	private int http_readTimeout = 2 * 60 * 1000;// 毫秒
	/**
	 * Regexes read from the children of the Body element of Correlation.xml, in document order;
	 * the cookie list below comes from the Cookie element in the same way.
	 */
	private LinkedList<String> http_listBodyCorrelation = new LinkedList<String>();// 存放需要关联的正则表达式
	private LinkedList<String> http_listCookieCorrelation = new LinkedList<String>();// 存放需要关联的正则表达式
	/**
	 * Host of the most recent request URL. Cookie correlation uses it when it matches domains.
	 */
	private String http_hostname = "";
	/**
	 * Maps a cookie domain to cookie names and the values captured by http_correlateCookie. When a
	 * later request goes to a host ending in that domain, these values replace the recorded ones
	 * in its Cookie header.
	 */
	private HashMap<String, HashMap<String, String>> http_mapCorrelatedCookie = new HashMap<String, HashMap<String, String>>();// 关联的cookie

	// socket
	private static class SocketType {
		/**
		 * Pairs an open socket with a type tag, so that each socket method can check the kind
		 * before it casts the object.
		 */
		public SocketType(Object s, int iType) {
			socket = s;
			type = iType;
		}

		public Object socket;
		public int type;// 0表示tcp，1表示udp
	}

	/**
	 * Connections by script-chosen name. A create call that succeeds puts its socket under that
	 * name, and a later create with the same name replaces the entry.
	 */
	private HashMap<String, SocketType> socket_mapLink = new HashMap<String, SocketType>();// 用name对应着一条socket连接
	/**
	 * Raw bytes by tag. socket_processSendData puts them where a file to be sent has a <tag>
	 * placeholder.
	 */
	private HashMap<String, byte[]> socket_mapCorrelation = new HashMap<String, byte[]>();// 用tag查找关联的数据
	/**
	 * Escaped text of the last TCP stream or UDP datagram received; socket_correlate searches it.
	 */
	private StringBuilder socket_sbReceive = new StringBuilder();// 存放响应包
    /**
     * Last part of the project path; checkExitScenario passes it to jniScenario.
     */
    private String projectName;
	/**
	 * When set, TCP sockets bind to this local address with an ephemeral port before they connect;
	 * when null, the system picks the local address.
	 */
	private String localIP;

	/* 测试脚本必须调用此函数进行初始化 */
	public PerformanceRunnerScript(String projPath, String script,
			boolean correlation, boolean scenario, ParameterData pd,
			TreeSet<ObjectElementBase> rep, HashMap<String, Long> transaction) {
		// Only while nothing has set up logging (the program does at start): a new configuration
		// closes the appenders other VUsers are writing to, and their lines are lost.
		if (!LogManager.getRootLogger().getAllAppenders().hasMoreElements())
			PropertyConfigurator.configure(log4jPath);// 初始化日志
		// Paths below are built by plain concatenation, such as projectPath + "Record", so
		// projPath is expected to end with a separator.
		projectPath = projPath;
		scriptName = script;
		bCorrelation = correlation;
		bScenario = scenario;
		// The same ParameterData object the caller passed is kept and is handed on to child
		// scripts by callScript.
		parameterData = pd;// copy reference
		jniScenario = JniScenario.getInstance();
		mapTransaction = transaction;
		startTime = System.currentTimeMillis();
        // The project name is the last separator-separated part of projPath. A path with no
        // separator is used whole.
        int length = projPath.split(Pattern.quote(File.separator)).length;
        // String.split drops trailing empty strings, so a path ending in a separator still gives
        // the last directory name. For example, "/work/Demo/" splits to "", "work", "Demo" and
        // gives "Demo".
        projectName = projPath.split(Pattern.quote(File.separator))[length-1];
		/* 读取测试数据 */
		if (rep == null) {
			ObjectRepository objectRepository = new ObjectRepository();
			objectRepository.readFromFile(projectPath + "Record"
					+ File.separator + "Repository.xml", true);
			repository = objectRepository.getElementSet();
		} else {
			repository = rep;
		}

		/* 读取超时 */
		String value;
		// Values are in milliseconds. A non-numeric value makes Integer.parseInt throw
		// NumberFormatException out of the constructor.
		value = System
				.getProperty("com.ixvavex.performancerunner.http_connectTimeout");
		if (value != null)
			http_connectTimeout = Integer.parseInt(value);
		value = System
				.getProperty("com.ixvavex.performancerunner.http_readTimeout");
		if (value != null)
			http_readTimeout = Integer.parseInt(value);

		// The regex lists are filled only in correlation mode. A missing Correlation.xml leaves
		// both lists empty, and the early return is safe because this block is the last step of
		// the constructor.
		if (bCorrelation) {
			File f = new File(projectPath + "Record" + File.separator
					+ "Correlation.xml");
			if (!f.exists())
				return;
			SAXReader saxr = new SAXReader();
			// 禁止解析外部实体
			try {
				// These two SAX features stop the parser from loading external general and
				// parameter entities named in the document.
				saxr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				saxr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				e.printStackTrace();
			}
			try {
				// On a parse error the trace is printed and the lists keep whatever had been
				// added, which is nothing, because reading happens before any add.
				Document doc = saxr.read(f);
				Element domRoot = doc.getRootElement();
				// The root's Body and Cookie children are each optional; a missing one just leaves
				// its list empty.
				Element domBody = domRoot.element("Body");
				Element domCookie = domRoot.element("Cookie");
				Iterator<?> itr;
				if (domBody != null) {
					itr = domBody.elementIterator();
					while (itr.hasNext())
						http_listBodyCorrelation
								.add(((Element) itr.next()).getText());
				}
				if (domCookie != null) {
					itr = domCookie.elementIterator();
					while (itr.hasNext())
						http_listCookieCorrelation
								.add(((Element) itr.next()).getText());
				}
			} catch (DocumentException e) {
				e.printStackTrace();
			}
		}
	}

	public String getLocalIP() {
		return localIP;
	}

	public void setLocalIP(String localIP) {
		this.localIP = localIP;
	}

	/* 测试脚本结束前必须调用此函数输出错误结果 */
	public final void stopRunning() {
		// In scenario mode no summary is printed here.
		if (bScenario) {
			return;
		}
		// Elapsed time is truncated to whole seconds, and a run shorter than one second prints as
		// 1; for example, 400 ms gives 0, which becomes 1.
		int iTime = (int) ((System.currentTimeMillis() - startTime) / 1000);
		if (iTime == 0)
			iTime = 1;
		// When errors were recorded, the failure summary is followed by every collected error
		// message, one per line, in the order they were added.
		if (!errorList.isEmpty()) {
			System.out
					.println(String.format(
							StringManager
									.getSringById("TestScript.running finished"), new Date()
									.toString(), scriptName, Integer
									.valueOf(iTime), StringManager
									.getSringById("TestScript.run failed")));
			System.out.println(StringManager
					.getSringById("TestScript.error list"));
			Iterator<String> itr = errorList.iterator();
			while (itr.hasNext())
				System.out.println(itr.next());
			return;
		}
		System.out
				.println(String.format(
						StringManager
								.getSringById("TestScript.running finished"), new Date()
								.toString(), scriptName, iTime,
						StringManager.getSringById("TestScript.run succeeded")));
	}

	/* 此函数暂停millis毫秒 */
	public final void sleep(long millis) {
		// Zero or negative values return at once. On interruption the trace is printed and the
		// method returns early; Thread.sleep has already cleared the interrupt flag.
		if (millis > 0)
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	}

	/* 此函数运行子脚本script */
	public final void callScript(String script)
			throws PerformanceRunnerCorrelationException,
			PerformanceRunnerError, PerformanceRunnerExitScenario {
		// The child script runs with this instance's project path, mode flags and ParameterData;
		// its correlation, error and scenario-exit exceptions pass straight through to the caller.
		BshUtil.run(projectPath, script, bCorrelation, bScenario, parameterData, null);
	}

	/* 错误检查 */
	private void checkRunResult(int iRet, String strAction, String strName)
			throws PerformanceRunnerException {
		// In scenario mode nothing is recorded or thrown here; failures there are reported by
		// printResult instead.
		if (bScenario) {
			return;
		}
		String strError = "";
		// Code -1 records a run failure and -2 records an object not found; any other code,
		// including 0, records nothing. The wrappers below pass -1 with the exception text as the
		// action and an empty name.
		if (iRet == -1) {
			strError = String.format(StringManager
					.getSringById("TestScript.error template"), strAction, strName,
					StringManager.getSringById("TestScript.run failed"));
		} else if (iRet == -2) {
			strError = String.format(StringManager
					.getSringById("TestScript.error template"), strAction, strName,
					StringManager.getSringById("TestScript.object not found"));
		}

		// The message is kept for stopRunning before any throw, so it is listed even when the
		// exception ends the script.
		if (strError.length() > 0) {
			errorList.add(strError);
			if (bStopWhenError)
				throw new PerformanceRunnerException(strError);
		}
	}

	public ParameterData parameterData;// 测试数据池

	/*
	 * 传递excel文件相对路径,得到所有数据设置脚本数据池; 传入的可以是excel文件的相对路径也可以是excel文件的绝对路径
	 */
	public final LinkedList<ParameterData> getParameterDataList(String excelFile)
			throws PerformanceRunnerException {

		String strFilePath;
		// A path containing ':' is treated as absolute, as with a drive letter; otherwise it is
		// taken as relative to projectPath. For example, "data/users.xls" becomes projectPath +
		// "data/users.xls".
		if (excelFile.indexOf(':') == -1)
			strFilePath = projectPath + excelFile;
		else
			strFilePath = excelFile;
		ParameterSource ps = new ParameterSource(strFilePath);
		LinkedList<ParameterData> list = ps.getParameterDataList();

		// A null list from ParameterSource means the file could not be used. When the error is not
		// thrown, callers get an empty list instead of null.
		if (list == null) {
			String strError = String.format(StringManager
					.getSringById("TestScript.error template"),
					"getParameterDataList", excelFile, StringManager
							.getSringById("TestScript.object not found"));
			errorList.add(strError);
			if (bStopWhenError)
				throw new PerformanceRunnerException(strError);
			list = new LinkedList<ParameterData>();
		}
		return list;
	}

	/* 数据检查 */
	public final boolean checkRegex(String text, String regex) {
		// Delegates to RunnerUtil; errors are neither recorded here nor thrown.
		return RunnerUtil.checkRegex(text, regex);
	}

	/* 数据库操作 */
	public final String[][] getDatabase(String strType, String strURL,
			String strUser, String strPassword, String strSQL)
			throws PerformanceRunnerException {
		// This 1x1 array holding "" is what callers get when the query throws and checkRunResult
		// does not rethrow, as in scenario mode.
		String[][] strArr2DRet = new String[1][];
		strArr2DRet[0] = new String[1];
		strArr2DRet[0][0] = "";

		try {
			strArr2DRet = RunnerUtil.getDatabase(strType, strURL, strUser,
					strPassword, strSQL);
		} catch (RunnerException e) {
			checkRunResult(-1, e.toString(), "");
		}
		return strArr2DRet;
	}

	/**
	 * Like each wrapper below, this returns the helper's result, or its default value, false here,
	 * when RunnerUtil throws and checkRunResult does not rethrow.
	 */
	public final boolean checkDatabase(String strType, String strURL,
			String strUser, String strPassword, String strSQL,
			String strExpectation) throws PerformanceRunnerException {
		boolean bRet = false;
		try {
			bRet = RunnerUtil.checkDatabase(strType, strURL, strUser,
					strPassword, strSQL, strExpectation);
		} catch (RunnerException e) {
			checkRunResult(-1, e.toString(), "");
		}
		return bRet;
	}

	/**
	 * Same as the overload above, but compares against a one-dimensional array of expected values.
	 */
	public final boolean checkDatabase(String strType, String strURL,
			String strUser, String strPassword, String strSQL,
			String[] expectationArray) throws PerformanceRunnerException {
		boolean bRet = false;
		try {
			bRet = RunnerUtil.checkDatabase(strType, strURL, strUser,
					strPassword, strSQL, expectationArray);
		} catch (RunnerException e) {
			checkRunResult(-1, e.toString(), "");
		}
		return bRet;
	}

	/**
	 * Same again, with a two-dimensional array of expected values.
	 */
	public final boolean checkDatabase(String strType, String strURL,
			String strUser, String strPassword, String strSQL,
			String[][] expectationArray2D) throws PerformanceRunnerException {
		boolean bRet = false;
		try {
			bRet = RunnerUtil.checkDatabase(strType, strURL, strUser,
					strPassword, strSQL, expectationArray2D);
		} catch (RunnerException e) {
			checkRunResult(-1, e.toString(), "");
		}
		return bRet;
	}

	/* 文本文件操作 */
	public final String getFileText(String strType, String strFile,
			int iLineNumber, int iStartColumn, int iCharCount)
			throws PerformanceRunnerException {
		String strRet = "";
		try {
			// The file name is resolved by RunnerUtil against projectPath; a failure yields "".
			strRet = RunnerUtil.getFileText(strType, projectPath, strFile,
					iLineNumber, iStartColumn, iCharCount);
		} catch (RunnerException e) {
			checkRunResult(-1, e.toString(), "");
		}
		return strRet;
	}

	public final boolean checkFileText(String strType, String strFile,
			int iLineNumber, int iStartColumn, String strExpectation)
			throws PerformanceRunnerException {
		boolean bRet = false;
		try {
			// Returns false on a failed read, so a caller cannot tell a read error from a mismatch
			// unless it checks errorList or catches the exception.
			bRet = RunnerUtil.checkFileText(strType, projectPath, strFile,
					iLineNumber, iStartColumn, strExpectation);
		} catch (RunnerException e) {
			checkRunResult(-1, e.toString(), "");
		}
		return bRet;
	}

	/* excel操作 */
	public final String[][] getExcelWhole(String excelFile)
			throws PerformanceRunnerException {
		// Default result when the read throws and checkRunResult does not rethrow: a single row
		// with a single empty cell.
		String[][] strArr2DRet = new String[1][];
		strArr2DRet[0] = new String[1];
		strArr2DRet[0][0] = "";
		try {
			strArr2DRet = RunnerUtil.getExcelWhole(projectPath, excelFile);
		} catch (RunnerException e) {
			checkRunResult(-1, e.toString(), "");
		}
		return strArr2DRet;
	}

	public final String[] getExcelRow(String excelFile, int iRow)
			throws PerformanceRunnerException {
		// An empty array is returned when the row cannot be read and no exception escapes.
		String[] strArrRet = new String[0];
		try {
			strArrRet = RunnerUtil.getExcelRow(projectPath, excelFile, iRow);
		} catch (RunnerException e) {
			checkRunResult(-1, e.toString(), "");
		}
		return strArrRet;
	}

	public final String[] getExcelColumn(String excelFile, int iColumn)
			throws PerformanceRunnerException {
		// An empty array is returned when the column cannot be read and no exception escapes.
		String[] strArrRet = new String[0];
		try {
			strArrRet = RunnerUtil
					.getExcelColumn(projectPath, excelFile, iColumn);
		} catch (RunnerException e) {
			checkRunResult(-1, e.toString(), "");
		}
		return strArrRet;
	}

	public final String getExcelCell(String excelFile, int iRow, int iColumn)
			throws PerformanceRunnerException {
		// "" is returned when the cell cannot be read and no exception escapes.
		String strRet = "";
		try {
			strRet = RunnerUtil.getExcelCell(projectPath, excelFile, iRow,
					iColumn);
		} catch (RunnerException e) {
			checkRunResult(-1, e.toString(), "");
		}
		return strRet;
	}

	public final boolean checkExcelCell(String excelFile, int iRow,
			int iColumn, String strExpectation) throws PerformanceRunnerException {
		// Row, column and expected text go to RunnerUtil; a failure to read returns false.
		boolean bRet = false;
		try {
			bRet = RunnerUtil.checkExcelCell(projectPath, excelFile, iRow,
					iColumn, strExpectation);
		} catch (RunnerException e) {
			checkRunResult(-1, e.toString(), "");
		}
		return bRet;
	}

	public final boolean checkExcelRow(String excelFile, int iRow,
			String[] expectationArray) throws PerformanceRunnerException {
		// Checks a whole row against the expected array through RunnerUtil; a failure to read
		// returns false.
		boolean bRet = false;
		try {
			bRet = RunnerUtil.checkExcelRow(projectPath, excelFile, iRow,
					expectationArray);
		} catch (RunnerException e) {
			checkRunResult(-1, e.toString(), "");
		}
		return bRet;
	}

	public final boolean checkExcelColumn(String excelFile, int iColumn,
			String[] expectationArray) throws PerformanceRunnerException {
		// Checks a whole column against the expected array through RunnerUtil; a failure to read
		// returns false.
		boolean bRet = false;
		try {
			bRet = RunnerUtil.checkExcelColumn(projectPath, excelFile, iColumn,
					expectationArray);
		} catch (RunnerException e) {
			checkRunResult(-1, e.toString(), "");
		}
		return bRet;
	}

	public final boolean checkExcelWhole(String excelFile, String[][] expectationArray2D)
			throws PerformanceRunnerException {
		// Checks the whole sheet against the two-dimensional expected array; a failure to read
		// returns false.
		boolean bRet = false;
		try {
			bRet = RunnerUtil.checkExcelWhole(projectPath, excelFile, expectationArray2D);
		} catch (RunnerException e) {
			checkRunResult(-1, e.toString(), "");
		}
		return bRet;
	}

	public final boolean putExcelWhole(String[][] strArr2D, String excelFile) {
		// Unlike the other Excel calls, this neither records nor throws anything here; the caller
		// gets only RunnerUtil's boolean.
		return RunnerUtil.putExcelWhole(strArr2D, projectPath, excelFile);
	}

	/* 正则提取 */
	public final String extractString_regex(String content,
			String expression) throws PerformanceRunnerException {
		Pattern pattern;
		Matcher matcher;
		// A malformed expression throws PatternSyntaxException to the caller. The substring below
		// is the whole first match; for example, "\\d+" on "id=42;" gives "42", and no match gives
		// "".
		pattern = Pattern.compile(expression);
		matcher = pattern.matcher(content);
		if (matcher.find())
			return content.substring(matcher.start(), matcher.end());
		return "";
	}

	/* http操作 */
	/* 设置/获取提交时的文本编码 */
	public final String http_getPostCharset() {
		return http_postCharset;
	}

	public final void http_setPostCharset(String strCharset) {
		http_postCharset = strCharset;
	}

	/* 编码url数据 */
	private final String encodePostData(String strPostData) {
		// Each '&'-separated segment keeps its name and its last '=' as written and URL-encodes
		// only the text after that '='. Segments with no '=' are dropped. Trace: "a=1 2&b=x=y"
		// gives "a=" plus encode("1 2"), then "&b=x=" plus encode("y").
		StringBuilder sb = new StringBuilder();
		int iStart = 0;
		// 处理非结尾的=
		while (true) {
			int iPosAnd = strPostData.indexOf('&', iStart);
			if (iPosAnd == -1) {
				break;
			}
			// The search runs backwards from the '&', so it can find an '=' from an earlier
			// segment; the check against iStart keeps only an '=' that lies inside the current
			// segment.
			int iPosEqual = strPostData.lastIndexOf('=', iPosAnd);
			if (iPosEqual != -1 && iPosEqual > iStart) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(strPostData.substring(iStart, ++iPosEqual));
				sb.append(StringUtil.urlEncode(strPostData.substring(
						iPosEqual, iPosAnd), http_postCharset));
			}
			// The next segment starts just past this '&'.
			iStart = iPosAnd + 1;
		}

		// 处理结尾的=
		int iPosEqual = strPostData.lastIndexOf('=');
		if (iPosEqual != -1 && iPosEqual > iStart) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(strPostData.substring(iStart, ++iPosEqual));
			sb.append(StringUtil.urlEncode(strPostData.substring(iPosEqual),
							http_postCharset));
		}

		return sb.toString();
	}

	/* 通过元素名字查找元素 */
	private final ObjectElementBase getElementByName(String strAction,
			String strName) throws PerformanceRunnerException {
		// Returns the first element whose full name equals strName exactly, with case counted.
		Iterator<ObjectElementBase> itr = repository.iterator();
		ObjectElementBase oe;
		while (itr.hasNext()) {
			oe = itr.next();
			if (oe.getFullName().equals(strName))
				return oe;
		}

		// In scenario mode a missing element is not recorded; the verb then gets null, leaves its
		// result at -1, and printResult throws.
		if (bScenario)
			return null;

		// Outside scenario mode the miss is recorded for stopRunning, and it is thrown while
		// bStopWhenError is true.
		String strError = String.format(StringManager
				.getSringById("TestScript.error template"), strAction, strName,
				StringManager.getSringById("TestScript.object not in repository"));
		errorList.add(strError);
		if (bStopWhenError) {
			throw new PerformanceRunnerException(strError);
		}
		return null;
	}

	/* 检查场景是否退出 */
	private final boolean checkExitScenario() {
		// Asks jniScenario whether the project's scenario is shutting down; printResult makes the
		// check after every action.
		return jniScenario.checkShutdown(projectName);
	}

	/* 检查运行结果 */
	private final void printResult(int iRet, String action, String name)
			throws PerformanceRunnerException, PerformanceRunnerExitScenario {
		// The shutdown check comes before the failure check, so a stopping scenario ends with the
		// exit exception even when the action failed.
		if (bScenario) {
			if (checkExitScenario())
                throw new PerformanceRunnerExitScenario();
			// In scenario mode any nonzero result ends the script through an exception; nothing is
			// added to errorList.
			if (iRet != 0) {
				throw new PerformanceRunnerException(
						"In scenario an action failed.");
			}
			return;
		}
		// Outside scenario mode only a banner is printed; a failed action here does not add to
		// errorList, so stopRunning may still report success.
		if (iRet == 0)
			System.out.println("********  " + action + "  " + name
					+ "  succeeded.  ********");
		else
			System.out.println("********  " + action + "  " + name
					+ "  failed.  ********");
	}

	/* 汇合 */
	public final void rendezvous(String tag) throws PerformanceRunnerException {
		// Only in scenario mode does this wait on jniScenario. Outside it, the call only checks
		// the name length, at most 19 characters, and throws on a longer name whatever
		// bStopWhenError is.
		if (bScenario) {
			jniScenario.rendezvous(tag);
		} else {
			if (tag.length() > 19) {
				String strError = String.format(StringManager
						.getSringById("TestScript.rendezvous name too long"), tag);
				errorList.add(strError);
				throw new PerformanceRunnerException(strError);
			}
		}
	}

	/* 开始交易 */
	public final void startTransaction(String tag)
			throws PerformanceRunnerException {
		// The 19-character limit is checked only outside scenario mode; a duplicate tag is
		// rejected in both modes.
		if (!bScenario) {
			if (tag.length() > 19) {
				String strError = String.format(StringManager
						.getSringById("TestScript.transaction name too long"), tag);
				errorList.add(strError);
				throw new PerformanceRunnerException(strError);
			}
		}

		if (mapTransaction.containsKey(tag)) {
			String strError = String.format(StringManager
					.getSringById("TestScript.transaction already exists"), tag);
			errorList.add(strError);
			throw new PerformanceRunnerException(strError);
		}
		// The start time goes into the shared map; endTransaction reads and removes it there.
		mapTransaction.put(tag, System.currentTimeMillis());
	}

	/* 结束交易 */
	public final void endTransaction(String tag, boolean passed)
			throws PerformanceRunnerException {
		// In scenario mode the elapsed time, the current time minus the start stored in
		// mapTransaction and cast to int milliseconds, is reported for a passed transaction; a
		// failed one reports only its tag.
		if (bScenario) {
			if (passed)
				jniScenario.transactionPassed(tag, (int) (System
						.currentTimeMillis() - mapTransaction.get(tag)));
			else
				jniScenario.transactionFailed(tag);
		} else if (tag.length() > 19) {
			String strError = String.format(StringManager
					.getSringById("TestScript.transaction name too long"), tag);
			errorList.add(strError);
			throw new PerformanceRunnerException(strError);
		}
		// Removing the tag lets startTransaction use the same name again; ending a tag that was
		// never started is an error, thrown in both modes.
		if (mapTransaction.containsKey(tag)) {
			mapTransaction.remove(tag);
		} else {
			String strError = String
					.format(StringManager
							.getSringById("TestScript.transaction has not been started"), tag);
			errorList.add(strError);
			throw new PerformanceRunnerException(strError);
		}
	}

	public final void endTransaction(String tag) throws PerformanceRunnerException {
		// Ends the transaction as passed.
		endTransaction(tag, true);
	}

	/* 初始化http请求参数 */
	private final void http_init_setRequestProperty(HttpURLConnection con, HashMap<String, String> map) {
		// Keys are matched against exact lowercase names, so headers set through
		// http_setRequestHeader, which lowercases keys, reach the special branches.
		Iterator<Map.Entry<String, String>> itr = map.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry<String, String> entry = itr.next();
			String strKey = entry.getKey();
			String strValue = entry.getValue();

			if (strKey.equals("cache-control") || strKey.equals("pragma")) {
				if (strValue.indexOf("no-cache") != -1)
					con.setUseCaches(false);
				else
					con.setUseCaches(true);
			} else if (strKey.equals("content-type")) {
				// The recorded boundary's text after its last '-' is replaced by the same number
				// of random hex characters. For "boundary=----7d9a" the suffix "7d9a" becomes four
				// new hex digits, and http_strBoundary becomes "--" + "----" + those digits.
				if (strValue.indexOf("multipart/form-data") != -1) {
					int iPos = strValue.lastIndexOf('-') + 1;
					// Two UUIDs give 64 hex digits once their dashes are removed; the first as
					// many digits as the recorded suffix has are used.
					String strTmp = UUID.randomUUID().toString()
							+ UUID.randomUUID().toString();
					http_strUUID = strTmp.replaceAll("-", "").substring(0,
							strValue.substring(iPos).length());
					strValue = strValue.substring(0, iPos) + http_strUUID;
					http_strBoundary = "--"
							+ strValue.substring(strValue
									.indexOf("boundary=") + 9, iPos)
							+ http_strUUID;
				}
				con.setRequestProperty(strKey, strValue);
			} else if (strKey.equals("cookie")) {
				// The recorded Cookie value is split into names and values, so that captured
				// cookies can replace values by name.
				HashMap<String, String> mapRepository = PerformanceRunnerCorrelationException
						.getKeyValue(strValue);
				Iterator<Map.Entry<String, HashMap<String, String>>> itrCookie = http_mapCorrelatedCookie
						.entrySet().iterator();
				int iLenHost = http_hostname.length(), iPos;
				boolean bCorrelate = false;
				while (itrCookie.hasNext()) {
					Map.Entry<String, HashMap<String, String>> entryCookie = itrCookie.next();
					String domain = entryCookie.getKey();
					iPos = http_hostname.lastIndexOf(domain);
					if (iPos != -1 && iPos == iLenHost - domain.length()) {// 这里用等于号表示域名必须严格匹配
						HashMap<String, String> mapCookie = entryCookie
								.getValue();
						Iterator<Map.Entry<String, String>> itrRepository = mapRepository
								.entrySet().iterator();
						while (itrRepository.hasNext()) {
							Map.Entry<String, String> entryRepository = itrRepository
									.next();
							String keyRepository = entryRepository.getKey();
							String valueCookie = mapCookie
									.get(keyRepository);
							if (valueCookie != null) {
								bCorrelate = true;
								// Only cookies already named in the recorded header are replaced;
								// captured cookies with other names are not added.
								entryRepository.setValue(valueCookie);
							}
						}
					}
				}
				// The header is rebuilt only when at least one value changed; the rebuilt order
				// follows the map's iteration, with pairs joined by "; ".
				if (bCorrelate) {
					Iterator<Map.Entry<String, String>> itrRepository = mapRepository
							.entrySet().iterator();
					StringBuilder sb = new StringBuilder();
					while (itrRepository.hasNext()) {
						Map.Entry<String, String> entryRepository = itrRepository
								.next();
						if (sb.length() > 0)
							sb.append("; ");
						sb.append(entryRepository.getKey());
						sb.append("=");
						sb.append(entryRepository.getValue());
					}
					strValue = sb.toString();
				}
				con.setRequestProperty(strKey, strValue);
			} else if (strKey.equals("referer")) {
				// The recorded Referer is not sent; http_init sets the referer given by the script
				// instead.
				;
			} else {
				con.setRequestProperty(strKey, strValue);
			}
		}
	}

	/* 初始化http请求 */
	private final HttpURLConnection http_init(String action, String url,
			ObjectElementHttp oe, String referer) throws MalformedURLException,
			IOException {
		// Each request counts as one hit in scenario mode, whether or not it later succeeds.
		if (bScenario)
			jniScenario.hitOccur();

		URL address = new URL(url);
		// The host is stored before the headers are applied, because cookie correlation in
		// http_init_setRequestProperty compares domains with it.
		http_hostname = address.getHost();
		// openConnection does not connect yet; the connection is made when the caller first asks
		// for the output or input stream.
		HttpURLConnection con = (HttpURLConnection) address.openConnection();
		con.setRequestMethod(action);
		if (action.equals("POST"))
			con.setDoOutput(true);
		// Recorded headers go first and one-shot headers second, so a one-shot header replaces a
		// recorded one with the same name.
		http_init_setRequestProperty(con, oe.getRequestHeaders());
		http_init_setRequestProperty(con, http_mapRequestHeaders);
		// Cleared here, so headers set by the script apply only to this one request, whether or
		// not the request succeeds.
		http_mapRequestHeaders.clear();
		if (referer.length() > 0)
			con.setRequestProperty("referer", referer);
		con.setConnectTimeout(http_connectTimeout);
		con.setReadTimeout(http_readTimeout);
		return con;
	}

	private final void http_getResponse(HttpURLConnection con) throws IOException {
		String str;
		// The old body is cleared and the headers reset first, so that if getInputStream throws,
		// for example on an HTTP error status, the getters see an empty body and no headers.
		http_sbResponseBody.delete(0, http_sbResponseBody.length());
		http_mapResponseHeaders = null;
		InputStream is = con.getInputStream(), isref;
		http_mapResponseHeaders = con.getHeaderFields();
		String strEncoding = con.getContentEncoding();
		String strType = con.getContentType();
		if (strType != null) {
			if (bScenario && strType.indexOf("text/html") != -1)
				jniScenario.pageOccur();
			// Everything after "charset=" is taken; for example, "text/html; charset=UTF-8" gives
			// "UTF-8".
			int iPos = strType.indexOf("charset=");
			if (iPos != -1)
				http_responseBodyCharset = strType.substring(iPos + 8);
			else
				http_responseBodyCharset = null;
		} else
			http_responseBodyCharset = null;

		// Content-Encoding gzip or deflate, in any letter case, is decompressed; any other
		// encoding is read as it arrives.
		if (strEncoding != null) {
			strEncoding = strEncoding.toLowerCase();
			if (strEncoding.equals("gzip")) {
				isref = new GZIPInputStream(is);
			} else if (strEncoding.equals("deflate")) {
				isref = new InflaterInputStream(is);
			} else
				isref = is;
		} else
			isref = is;

		BufferedReader br;
		if (http_responseBodyCharset != null)
			br = new BufferedReader(new InputStreamReader(isref,
					http_responseBodyCharset));
		else
			br = new BufferedReader(new InputStreamReader(isref));

		// Lines are joined with CRLF and no trailing line break, so "a\nb\n" is stored as "a\r\nb"
		// whatever line endings the server used.
		if ((str = br.readLine()) != null)
			http_sbResponseBody.append(str);
		while ((str = br.readLine()) != null) {
			http_sbResponseBody.append("\r\n");
			http_sbResponseBody.append(str);
		}
		br.close();
		con.disconnect();

		// Throughput in scenario mode counts body characters plus the length of the joined header
		// text, not bytes on the wire.
		if (bScenario) {
			str = http_getResponseHeader();
			if (str == null)
				jniScenario.throughputOccur(http_sbResponseBody.length());
			else
				jniScenario.throughputOccur(http_sbResponseBody.length()
						+ str.length());
		}
	}

	private final void http_correlate(ObjectElementHttp oe, String action)
			throws PerformanceRunnerCorrelationException {
		// Correlation runs only when enabled, and only after a successful response, so it compares
		// against the reply just read.
		if (bCorrelation) {
			try {
				LinkedList<PerformanceRunnerCorrelationException.BodyCorrelationItem> listBCI = 
					new LinkedList<PerformanceRunnerCorrelationException.BodyCorrelationItem>();
				LinkedList<PerformanceRunnerCorrelationException.CookieCorrelationItem> listCCI = 
					new LinkedList<PerformanceRunnerCorrelationException.CookieCorrelationItem>();
				String bodyOld = "", bodyNew = "", cookieStringOld = "", cookieStringNew = "";
				String fullName = oe.getFullName();
				List<String> cookieListOld = null, cookieListNew = null;

				// 处理body
				do {
					// The body is compared only when a recorded body file exists and the recorded
					// Content-Type is one of the listed text/ subtypes; the do-while(false) lets
					// each failed check break out to the cookie step.
					String oldFile = oe.getResponseBodyFile();
					if (oldFile.length() == 0)
						break;
					String strType = oe.getResponseHeaders().get("content-type");
					if (strType == null)
						break;
					int i = strType.indexOf("text/");
					if (i == -1)
						break;
					i += 5;
					// A match at index i means the subtype starts right after "text/"; for
					// "text/html; charset=gbk", i is 5 and "html" is found at 5.
					if (strType.indexOf("html", i) == i
							|| strType.indexOf("xml", i) == i
							|| strType.indexOf("plain", i) == i
							|| strType.indexOf("x-setext", i) == i
							|| strType.indexOf("tab-separated-values", i) == i
							|| strType.indexOf("sgml", i) == i) {
						BufferedReader br;
						// The recorded file is decoded with the charset of the live response, or
						// the platform default when that charset is null.
						if (http_responseBodyCharset != null)
							br = new BufferedReader(new InputStreamReader(
									new FileInputStream(projectPath + "Record"
											+ File.separator + oldFile),
									http_responseBodyCharset));
						else
							br = new BufferedReader(new InputStreamReader(
									new FileInputStream(projectPath + "Record"
											+ File.separator + oldFile)));
						StringBuilder sbBodyOld = new StringBuilder();
						String str;
						// The recorded body is joined with CRLF in the same way as the live one,
						// so line-ending differences do not count as mismatches.
						if ((str = br.readLine()) != null)
							sbBodyOld.append(str);
						while ((str = br.readLine()) != null) {
							sbBodyOld.append("\r\n");
							sbBodyOld.append(str);
						}
						br.close();
						bodyNew = http_getResponseBody();
						bodyOld = sbBodyOld.toString();
						PerformanceRunnerCorrelationException.getBodyCorrelationItem(http_listBodyCorrelation, 
								fullName, bodyOld, bodyNew, listBCI);
					}
				} while (false);

				// 处理cookie
				do {
					// The cookies are compared only when both the recorded Set-Cookie text and the
					// live Set-Cookie list exist.
					cookieStringOld = oe.getResponseHeaders().get("set-cookie");
					cookieStringNew = http_getResponseHeader("set-cookie");
					cookieListNew = http_getResponseHeaderRaw("set-cookie");
					if (cookieStringOld == null || cookieListNew == null)
						break;

					// 处理cookieStringOld
					cookieListOld = new LinkedList<String>();
					int iLen = cookieStringOld.length();
					for (int iStart = 0; iStart < iLen; ++iStart) {
						// Leading characters that are not letters or digits, such as line breaks
						// and spaces, are skipped before each cookie. A string of only such
						// characters adds nothing.
						while (!Character.isLetterOrDigit(cookieStringOld.charAt(iStart))) {
							if (++iStart >= iLen)
								break;
						}
						if (iStart >= iLen)
							break;
						// A carriage return is looked for first, then a line feed. Trace:
						// "a=1\r\nb=2" gives "a=1", then the skip passes '\n' and yields "b=2".
						int iPos = cookieStringOld.indexOf('\r', iStart);
						if (iPos == -1)
							iPos = cookieStringOld.indexOf('\n', iStart);
						if (iPos == -1) {
							cookieListOld.add(cookieStringOld
									.substring(iStart));
							break;
						}
						cookieListOld.add(cookieStringOld.substring(iStart,
								iPos));
						// 循环末尾的++iStart跳过换行符
						iStart = iPos;
					}

					PerformanceRunnerCorrelationException.getCookieCorrelationItem(http_listCookieCorrelation, 
							http_hostname, cookieListOld, cookieListNew, listCCI);
				} while (false);

				// Any body or cookie mismatch is thrown as one exception that holds both versions,
				// so the caller can update the script.
				if (listBCI.size() > 0 || listCCI.size() > 0)
					throw new PerformanceRunnerCorrelationException(action,
							fullName, http_responseBodyCharset, bodyOld, bodyNew, 
							listBCI, cookieStringOld, cookieStringNew, listCCI);
			} catch (FileNotFoundException e) {
				// File and read errors are printed only; they stop the comparison without an
				// exception.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/* 获得响应主体文本 */
	public final String http_getResponseBody() {
		return http_sbResponseBody.toString();
	}

	/* 获得所有响应头部 */
	public final String http_getResponseHeader() {
		// Each header's values are joined with CRLF and the headers with ";\n", and the null-key
		// status entry is labelled "Status". Example: "Status:HTTP/1.1 200
		// OK;\nContent-Type:text/html". It returns null before any response.
		String strKey;
		StringBuilder sb;
		if (http_mapResponseHeaders != null) {
			StringBuilder sbResponseHeaders = new StringBuilder();
			Iterator<Map.Entry<String, List<String>>> itrEntry = http_mapResponseHeaders
					.entrySet().iterator();
			while (itrEntry.hasNext()) {
				Map.Entry<String, List<String>> entry = itrEntry.next();
				Iterator<String> itrString = entry.getValue().iterator();
				sb = new StringBuilder();
				while (itrString.hasNext()) {
					if (sb.length() > 0)
						sb.append("\r\n");
					sb.append(itrString.next());
				}
				if (sbResponseHeaders.length() > 0)
					sbResponseHeaders.append(";\n");
				strKey = entry.getKey();
				if (strKey == null)
					sbResponseHeaders.append("Status");
				else
					sbResponseHeaders.append(strKey);
				sbResponseHeaders.append(":");
				sbResponseHeaders.append(sb.toString());
			}
			return sbResponseHeaders.toString();
		}
		return null;
	}

	/* 获得某个响应头部参数 */
	public final String http_getResponseHeader(String name) {
		if (http_mapResponseHeaders != null) {
			// The name is matched without regard to case; "status" selects the null-key
			// status-line entry.
			name = name.toLowerCase();
			Iterator<Map.Entry<String, List<String>>> itrEntry = http_mapResponseHeaders
					.entrySet().iterator();
			Map.Entry<String, List<String>> entry;
			boolean b = false;
			while (itrEntry.hasNext()) {
				entry = itrEntry.next();
				String strKey = entry.getKey();
				if (strKey == null) {
					if (name.equals("status"))
						b = true;
				} else if (strKey.toLowerCase().equals(name))
					b = true;
				// Unlike the all-headers form, values of a single header are joined with ";\n";
				// the first matching entry is returned, and null when none matches.
				if (b) {
					Iterator<String> itrString = entry.getValue().iterator();
					StringBuilder sb = new StringBuilder();
					while (itrString.hasNext()) {
						if (sb.length() > 0)
							sb.append(";\n");
						sb.append(itrString.next());
					}

					return sb.toString();
				}
			}
		}
		return null;
	}

	private final List<String> http_getResponseHeaderRaw(String name) {
		// Same matching as above, but the header map's own value list is returned without joining.
		// Cookie correlation uses it so that each Set-Cookie line stays separate.
		if (http_mapResponseHeaders != null) {
			name = name.toLowerCase();
			Iterator<Map.Entry<String, List<String>>> itrEntry = http_mapResponseHeaders
					.entrySet().iterator();
			while (itrEntry.hasNext()) {
				Map.Entry<String, List<String>> entry = itrEntry.next();
				String strKey = entry.getKey();
				if (strKey == null) {
					if (name.equals("status"))
						return entry.getValue();
					continue;
				}
				if (strKey.toLowerCase().equals(name)) 
					return entry.getValue();
			}
		}
		return null;
	}

	/* 设置下一次请求的头部参数 */
	public final void http_setRequestHeader(String key, String value) {
		// The key is lowercased so that http_init_setRequestProperty's branches for cookie,
		// content-type and the others apply to script-set headers too.
		http_mapRequestHeaders.put(key.toLowerCase(), value);
	}

	/* 执行get操作 */
	public final int http_getVerb(String name, String url, String referer) 
		throws PerformanceRunnerException, PerformanceRunnerCorrelationException, 
		PerformanceRunnerExitScenario {
		// The result stays -1 unless the response was read; 0 is set before correlation, so a
		// correlation exception leaves after a successful request, and printResult is not called.
		int iRet = -1;
		ObjectElementHttp oe = (ObjectElementHttp) getElementByName("http_getVerb", name);
		if (oe != null) {
			try {
				HttpURLConnection con = http_init("GET", url, oe, referer);
				http_getResponse(con);
				iRet = 0;
				http_correlate(oe, "http_getVerb");
			} catch (MalformedURLException e) {
				// In scenario mode network errors are not printed; the -1 result makes printResult
				// throw there.
				if(!bScenario) e.printStackTrace();
			} catch (IOException e) {
				if(!bScenario) e.printStackTrace();
			}
		}
		printResult(iRet, "http_getVerb", name);
		return iRet;
	}

	/* 执行post操作 */
	public final int http_postVerb(String name, String url, String referer, String postData) 
		throws PerformanceRunnerException, PerformanceRunnerCorrelationException,
		PerformanceRunnerExitScenario {
		int iRet = -1;
		ObjectElementHttp oe = (ObjectElementHttp) getElementByName("http_postVerb", name);
		if (oe != null) {
			try {
				HttpURLConnection con = http_init("POST", url, oe, referer);
				// The encoded data is written with the platform default charset; asking for the
				// output stream is what opens the connection.
				OutputStreamWriter osw = new OutputStreamWriter(con.getOutputStream());
				osw.write(encodePostData(postData));
				osw.flush();
				osw.close();
				http_getResponse(con);
				iRet = 0;
				http_correlate(oe, "http_postVerb");
			} catch (MalformedURLException e) {
				if(!bScenario) e.printStackTrace();
			} catch (IOException e) {
				if(!bScenario) e.printStackTrace();
			}
		}
		printResult(iRet, "http_postVerb", name);
		return iRet;
	}

	/* 以文件内容作为请求主体执行post操作 */
	public final int http_writedataVerb(String name, String url, String referer, String file) 
		throws PerformanceRunnerException, PerformanceRunnerCorrelationException, 
		PerformanceRunnerExitScenario {
		int iRet = -1;
		ObjectElementHttp oe = (ObjectElementHttp) getElementByName("http_writedataVerb", name);
		if (oe != null) {
			byte[] buf = null;

			try {
				// The file path is used as given, not resolved against projectPath, and the whole
				// file is read into memory first.
				File f = new File(file);
				FileInputStream fis = new FileInputStream(f);
				int len = (int) f.length();
				buf = new byte[len];
				fis.read(buf, 0, len);
				fis.close();
			} catch (FileNotFoundException e) {
				// Outside scenario mode the error is printed and recorded and then thrown. In
				// scenario mode printResult, called with -1, throws instead.
				if(!bScenario) {
					e.printStackTrace();
					errorList.add(e.toString());
					if (bStopWhenError)
						throw new PerformanceRunnerException(e.toString());
				}
				printResult(iRet, "http_writedataVerb", name);
				return iRet;
			} catch (IOException e) {
				if(!bScenario) {
					e.printStackTrace();
					errorList.add(e.toString());
					if (bStopWhenError)
						throw new PerformanceRunnerException(e.toString());
				}
				printResult(iRet, "http_writedataVerb", name);
				return iRet;
			}

			// The bytes go out unchanged as the request body, after the recorded and one-shot
			// headers set by http_init.
			try {
				HttpURLConnection con = http_init("POST", url, oe, referer);
				OutputStream os = con.getOutputStream();
				os.write(buf);
				os.flush();
				os.close();
				http_getResponse(con);
				iRet = 0;
				http_correlate(oe, "http_writedataVerb");
			} catch (MalformedURLException e) {
				if(!bScenario) e.printStackTrace();
			} catch (IOException e) {
				if(!bScenario) e.printStackTrace();
			}
		}
		printResult(iRet, "http_writedataVerb", name);
		return iRet;
	}

	/* 上传文件 */
	public final int http_uploadVerb(String name, String url, String referer,
			String control, String file) throws PerformanceRunnerException,
			PerformanceRunnerCorrelationException, PerformanceRunnerExitScenario {
		int iRet = -1;
		ObjectElementHttp oe = (ObjectElementHttp) getElementByName("http_uploadVerb", name);
		if (oe != null) {
			// A path without a separator fails with -1 before any request is made; only the part
			// after the last separator is used as the upload file name.
			int iFile = file.lastIndexOf(File.separatorChar);
			if (iFile == -1 || iFile == file.length()) {
				printResult(iRet, "http_uploadVerb", name);
				return iRet;
			}
			// This changes the shared repository element, so later uploads through the same
			// element start with this file name.
			oe.setRequestBodyFile(file.substring(iFile + 1));

			// 收集control里面的信息
			HashMap<String, String> mapRequestBody = new HashMap<String, String>();
			// Parses control the way encodePostData splits POST data, into name and value at the
			// last '=' of each segment. For example, "desc=a&tag=b" gives desc=a and tag=b.
			int iStart = 0;
			while (true) {
				int iPosAnd = control.indexOf('&', iStart);
				if (iPosAnd == -1)
					break;
				int iPosEqual = control.lastIndexOf('=', iPosAnd);
				if (iPosEqual != -1 && iPosEqual > iStart) 
					mapRequestBody.put(control.substring(iStart, iPosEqual),
							control.substring(iPosEqual + 1, iPosAnd));
				iStart = iPosAnd + 1;
			}
			int iPosEqual = control.lastIndexOf('=');
			if (iPosEqual != -1 && iPosEqual > iStart) 
				mapRequestBody.put(control.substring(iStart, iPosEqual),
						control.substring(iPosEqual + 1));

			try {
				// http_init must come before the body is built, because applying the multipart
				// Content-Type header is what sets http_strBoundary.
				HttpURLConnection con = http_init("POST", url, oe, referer);
				LinkedList<ObjectElementHttp.BodyParameter> listBodyParameter = oe.getListBodyParameter();
				Iterator<ObjectElementHttp.BodyParameter> itr = listBodyParameter.iterator();
				StringBuilder sb1 = new StringBuilder();// 在文件前面的字符串
				StringBuilder sb2 = new StringBuilder();// 在文件后面的字符串
				boolean filenameExist = false;
				// Recorded parameters keep their order. Those before the "filename" entry go into
				// the part text before the file bytes, and those after it go into the text after
				// them; a control value overrides the recorded value with the same name.
				while (itr.hasNext()) {
					ObjectElementHttp.BodyParameter bp = itr.next();
					String strKey = bp.getKey();
					String strValueRepository = bp.getValue();

					// The file part's header uses the element's recorded body name and the upload
					// file name, with a generic octet-stream type.
					if (strKey.equals("filename")) {
						filenameExist = true;
						// 在文件前面的字符串构造
						sb1.append(http_strBoundary);
						sb1.append("\r\n");
						sb1.append("Content-Disposition: form-data; name=\"");
						sb1.append(oe.getRequestBodyName());
						sb1.append("\"");
						sb1.append("; filename=\"");
						sb1.append(oe.getRequestBodyFile());
						sb1.append("\"");
						sb1.append("\r\n");
						sb1.append("Content-Type: application/octet-stream");
						sb1.append("\r\n");
						sb1.append("\r\n");

						// 在文件后面的字符串构造
						sb2.append("\r\n");
					} else {
						if (filenameExist) {
							// 在文件后面的字符串构造
							sb2.append(http_strBoundary);
							sb2.append("\r\n");
							sb2.append("Content-Disposition: form-data; name=\"");
							sb2.append(strKey);
							sb2.append("\"");
							sb2.append("\r\n");
							sb2.append("\r\n");
							String strValueControl = mapRequestBody
									.get(strKey);
							if (strValueControl == null)
								sb2.append(strValueRepository);
							else
								sb2.append(strValueControl);
							sb2.append("\r\n");
						} else {
							// 在文件前面的字符串构造
							sb1.append(http_strBoundary);
							sb1.append("\r\n");
							sb1.append("Content-Disposition: form-data; name=\"");
							sb1.append(strKey);
							sb1.append("\"");
							sb1.append("\r\n");
							sb1.append("\r\n");
							String strValueControl = mapRequestBody
									.get(strKey);
							if (strValueControl == null)
								sb1.append(strValueRepository);
							else
								sb1.append(strValueControl);
							sb1.append("\r\n");
						}
					}
				}
				// The closing boundary, the boundary followed by "--", ends the body.
				sb2.append(http_strBoundary + "--");

				// Part headers and field values are encoded as UTF-8, whatever http_postCharset
				// says.
				byte[] b1 = sb1.toString().getBytes("utf-8");
				byte[] b2 = sb2.toString().getBytes("utf-8");
				byte[] btotal = null;

				try {
					File f = new File(file);
					FileInputStream fis = new FileInputStream(f);
					int len = (int) f.length();
					// One buffer holds the prefix, then the file's bytes, then the suffix; the
					// file is read straight into place at offset b1.length.
					btotal = new byte[b1.length + len + b2.length];
					System.arraycopy(b1, 0, btotal, 0, b1.length);
					fis.read(btotal, b1.length, len);
					fis.close();
					System.arraycopy(b2, 0, btotal, b1.length + len, b2.length);
				} catch (FileNotFoundException e) {
					if(!bScenario) {
						e.printStackTrace();
						errorList.add(e.toString());
						if (bStopWhenError)
							throw new PerformanceRunnerException(e.toString());
					}
					printResult(iRet, "http_uploadVerb", name);
					return iRet;
				} catch (IOException e) {
					if(!bScenario) {
						e.printStackTrace();
						errorList.add(e.toString());
						if (bStopWhenError)
							throw new PerformanceRunnerException(e.toString());
					}
					printResult(iRet, "http_uploadVerb", name);
					return iRet;
				}

				// The body goes out only after the whole file has been read, so a file error
				// returns before any request bytes are written.
				OutputStream os = con.getOutputStream();
				os.write(btotal);
				os.flush();
				os.close();
				http_getResponse(con);
				iRet = 0;
				http_correlate(oe, "http_uploadVerb");
			} catch (MalformedURLException e) {
				if(!bScenario) e.printStackTrace();
			} catch (IOException e) {
				if(!bScenario) e.printStackTrace();
			}
		}
		printResult(iRet, "http_uploadVerb", name);
		return iRet;
	}

	/* 下载文件 */
	public final int http_downloadVerb(String name, String url, String referer, String file)
		throws PerformanceRunnerException, PerformanceRunnerCorrelationException,
		PerformanceRunnerExitScenario {
		int iRet = -1;
		ObjectElementHttp oe = (ObjectElementHttp) getElementByName("http_downloadVerb", name);
		if (oe != null) {
			try {
				HttpURLConnection con = http_init("GET", url, oe, referer);
				// Unlike the other verbs, http_getResponse is not used here. The body text stays
				// empty, the headers are updated, and the raw bytes go to the file. No page or
				// throughput counts are reported in scenario mode.
				http_sbResponseBody.delete(0, http_sbResponseBody.length());
				InputStream is = con.getInputStream();
				http_mapResponseHeaders = con.getHeaderFields();
				InputStream isref;
				// The same gzip and deflate handling as in http_getResponse, so the file gets the
				// decompressed content.
				String strEncoding = con.getContentEncoding();

				if (strEncoding != null) {
					strEncoding = strEncoding.toLowerCase();
					if (strEncoding.equals("gzip")) {
						isref = new GZIPInputStream(is);
					} else if (strEncoding.equals("deflate")) {
						isref = new InflaterInputStream(is);
					} else
						isref = is;
				} else
					isref = is;

				// An existing file at this path is overwritten; bytes are copied one at a time
				// until the end of the stream.
				FileOutputStream fos = new FileOutputStream(file);
				int b;
				while ((b = isref.read()) != -1)
					fos.write(b);
				fos.close();
				isref.close();

				iRet = 0;
				// http_responseBodyCharset is not updated by this verb, so any body comparison
				// uses the charset of the previous response.
				http_correlate(oe, "http_downloadVerb");
			} catch (MalformedURLException e) {
				if(!bScenario) e.printStackTrace();
			} catch (IOException e) {
				if(!bScenario) e.printStackTrace();
			}
		}
		printResult(iRet, "http_downloadVerb", name);
		return iRet;
	}

	/* 获得http连接超时 */
	public final int http_getConnectTimeout() {
		return http_connectTimeout;
	}

	/* 设置http连接超时 */
	public final void http_setConnectTimeout(int iTimeout) {
		// Negative values are ignored; zero is accepted, and for URLConnection that means no
		// timeout.
		if (iTimeout >= 0)
			http_connectTimeout = iTimeout;
	}

	/* 获得http读超时 */
	public final int http_getReadTimeout() {
		return http_readTimeout;
	}

	/* 设置http读超时 */
	public final void http_setReadTimeout(int iTimeout) {
		// Negative values are ignored; zero means reads wait without a timeout.
		if (iTimeout >= 0)
			http_readTimeout = iTimeout;
	}

	/* 关联响应主体 */
	public final String http_correlateBody(String leftBoundary, String rightBoundary) {
		// Cuts text out of the last response body. Example: body "id=42;x", left "id=" and right
		// ";" give "42". An empty left cuts from the start and an empty right cuts to the end;
		// both empty, or a boundary not found, gives "".
		String strResponseBody = http_sbResponseBody.toString();
		int iLenLeft = leftBoundary.length();
		int iLenRight = rightBoundary.length();
		int iLeft, iRight;

		if (iLenLeft > 0 && iLenRight > 0) {
			iLeft = strResponseBody.indexOf(leftBoundary);
			if (iLeft != -1) {
				// The right boundary is searched only after the left one, so an earlier copy of
				// the right text is not taken.
				iRight = strResponseBody.indexOf(rightBoundary, iLeft
						+ leftBoundary.length());
				if (iRight != -1)
					return strResponseBody.substring(iLeft + iLenLeft, iRight);
			}
		} else if (iLenLeft == 0 && iLenRight > 0) {
			iRight = strResponseBody.indexOf(rightBoundary);
			if (iRight != -1)
				return strResponseBody.substring(0, iRight);
		} else if (iLenLeft > 0 && iLenRight == 0) {
			iLeft = strResponseBody.indexOf(leftBoundary);
			if (iLeft != -1)
				return strResponseBody.substring(iLeft + iLenLeft);
		}

		return "";
	}

	/* 关联cookie */
	public final String http_correlateCookie(String domain, String name) {
		String strRet = "";
		// Set-Cookie lines of the last response are grouped by the correlation helper under
		// "domain:name" keys, using the current host for cookies that name no domain.
		List<String> cookieList = http_getResponseHeaderRaw("set-cookie");
		if (cookieList != null) {
			HashMap<String, PerformanceRunnerCorrelationException.CookieCorrelationItem> map 
				= PerformanceRunnerCorrelationException.getCookie(http_hostname, cookieList);
			HashMap<String, String> tmp;
			PerformanceRunnerCorrelationException.CookieCorrelationItem cci 
				= map.get(domain + ":" + name);
			// A found cookie is stored for its domain, so later requests to that domain send this
			// value in place of the recorded one; "" is returned and nothing is stored when it is
			// absent.
			if (cci != null) {
				tmp = http_mapCorrelatedCookie.get(domain);
				if (tmp == null) {
					tmp = new HashMap<String, String>();
					http_mapCorrelatedCookie.put(domain, tmp);
				}
				strRet = cci.getValue();
				tmp.put(name, strRet);
			}
		}
		return strRet;
	}

	/* 去除关联cookie */
	public final void http_removeCorrelatedCookie(String domain, String name) {
		// After removal, later requests send the recorded value of this cookie again.
		HashMap<String, String> tmp = http_mapCorrelatedCookie.get(domain);
		if (tmp != null)
			tmp.remove(name);
	}

	// 以下为socket函数

	/* 创建tcp套接字 */
	public final int socket_tcp_create(String name, String address, String port) 
		throws PerformanceRunnerException, PerformanceRunnerExitScenario {
		int iRet = -1;
		Socket s = null;

		// Without localIP, the constructor connects at once with a system-chosen local address; a
		// non-numeric port is reported as a failure.
		if (localIP == null) {
			try {
				s = new Socket(address, Integer.parseInt(port));
				iRet = 0;
			} catch (NumberFormatException e) {
				if(!bScenario) e.printStackTrace();
			} catch (UnknownHostException e) {
				if(!bScenario) e.printStackTrace();
			} catch (IOException e) {
				if(!bScenario) e.printStackTrace();
			}
		} else {
			try {
				s = new Socket();
				// Port 0 asks for any free local port on localIP; a bind failure, such as an
				// address not on this host, gives -1.
				s.bind(new InetSocketAddress(localIP, 0));
				s.connect(new InetSocketAddress(address, Integer.parseInt(port)));
				iRet = 0;
			} catch (BindException e) {
				if(!bScenario) e.printStackTrace();
			} catch (NumberFormatException e) {
				if(!bScenario) e.printStackTrace();
			} catch (UnknownHostException e) {
				if(!bScenario) e.printStackTrace();
			} catch (IOException e) {
				if(!bScenario) e.printStackTrace();
			}
		}

		// Only a connected socket is registered, so a failed create leaves any previous entry
		// under the same name in place.
		if (iRet >= 0)
			socket_mapLink.put(name, new SocketType(s, 0));
		printResult(iRet, "socket_tcp_create", name);
		return iRet;
	}
	
	/* 创建sip连接 */
	public final int sip_create(String name, String address, String port) 
		throws PerformanceRunnerException, PerformanceRunnerExitScenario {
		int iRet = -1;
		try {
			// Like socket_tcp_create without localIP binding; the connection is stored as type 0,
			// so the TCP send and receive paths serve it.
			Socket s = new Socket(address, Integer.parseInt(port));
			socket_mapLink.put(name, new SocketType(s, 0));
			iRet = 0;
		} catch (NumberFormatException e) {
			if(!bScenario) e.printStackTrace();
		} catch (UnknownHostException e) {
			if(!bScenario) e.printStackTrace();
		} catch (IOException e) {
			if(!bScenario) e.printStackTrace();
		}
		printResult(iRet, "sip_create", name);
		return iRet;
	}

	/* 创建udp套接字 */
	public final int socket_udp_create(String name) 
		throws PerformanceRunnerException, PerformanceRunnerExitScenario {
		int iRet = -1;
		try {
			// An unbound local port is picked by the system; the destination is given per packet
			// in socket_udp_send.
			DatagramSocket s = new DatagramSocket();
			socket_mapLink.put(name, new SocketType(s, 1));
			iRet = 0;
		} catch (SocketException e) {
			if(!bScenario) e.printStackTrace();
		}
		printResult(iRet, "socket_udp_create", name);
		return iRet;
	}

	/* 关闭套接字 */
	public final int socket_close(String name) 
		throws PerformanceRunnerException, PerformanceRunnerExitScenario {
		int iRet = -1;
		// The entry stays in the map after closing, so later calls with this name find a closed
		// socket rather than reporting the name as missing.
		SocketType s = socket_mapLink.get(name);
		if (s != null) {
			if (s.type == 0) {
				try {
					((Socket) s.socket).close();
					iRet = 0;
				} catch (IOException e) {
					if(!bScenario) e.printStackTrace();
				}
			} else if (s.type == 1) {
				((DatagramSocket) s.socket).close();
				iRet = 0;
			}
		}
		printResult(iRet, "socket_close", name);
		return iRet;
	}

	/* 关闭套接字 */
	public final int sip_close(String name) 
		throws PerformanceRunnerException, PerformanceRunnerExitScenario {
		int iRet = -1;
		// Same logic as socket_close, reported under the sip_close action name.
		SocketType s = socket_mapLink.get(name);
		if (s != null) {
			if (s.type == 0) {
				try {
					((Socket) s.socket).close();
					iRet = 0;
				} catch (IOException e) {
					if(!bScenario) e.printStackTrace();
				}
			} else if (s.type == 1) {
				((DatagramSocket) s.socket).close();
				iRet = 0;
			}
		}
		printResult(iRet, "sip_close", name);
		return iRet;
	}

	/* 获得套接字的信息 */
	public final int socket_tcp_receive(String name, String buf) 
		throws PerformanceRunnerException, PerformanceRunnerExitScenario {
		// Reads the whole stream through socket_tcpReceive, reported as socket_tcp_receive.
		return socket_tcpReceive(name, "socket_tcp_receive");
	}

	/* 接收sip连接的数据 */
	public final int sip_receive(String name, String buf) 
		throws PerformanceRunnerException, PerformanceRunnerExitScenario {
		// Same receive path, reported as sip_receive.
		return socket_tcpReceive(name, "sip_receive");
	}

	/* 在tcp连接上接收, action为结果行中的函数名 */
	private int socket_tcpReceive(String name, String action) 
		throws PerformanceRunnerException, PerformanceRunnerExitScenario {
		int iRet = -1;
		// The buffer is cleared first, so after a failed receive socket_correlate sees nothing
		// from earlier data.
		socket_sbReceive.delete(0, socket_sbReceive.length());
		SocketType s = socket_mapLink.get(name);

		if (s != null && s.type == 0) {
			Socket socket = (Socket) s.socket;
			try {
				InputStream is = socket.getInputStream();
				int i, count = 0;
				// Bytes are read one at a time until the peer closes the stream. A read timeout
				// set by socket_tcp_setSoTimeout ends it with an IOException instead, and then the
				// result is -1 even though the bytes read so far stay in the buffer.
				while ((i = is.read()) != -1) {
					socket_appendReceived(i);
					++count;
				}
				iRet = 0;
				if (bScenario)
					jniScenario.throughputOccur(count);
			} catch (IOException e) {
				if(!bScenario) e.printStackTrace();
			}
		}
		printResult(iRet, action, name);
		return iRet;
	}

	/* 把收到的一个字节转义后追加到接收缓冲 */
	private void socket_appendReceived(int i) {
		// CR becomes "\x0d", LF becomes "\x0a" plus a real CRLF for readability, '<', '>' and '\'
		// are escaped with a backslash, and other bytes outside 32..126 become "\xNN" in lowercase
		// hex. For example, byte 0x07 appends "\x07".
		if (i == 13)
			socket_sbReceive.append("\\x0d");
		else if (i == 10) {
			socket_sbReceive.append("\\x0a\r\n");
		} else if (i == 60)
			socket_sbReceive.append("\\<");
		else if (i == 62)
			socket_sbReceive.append("\\>");
		else if (i == 92)
			socket_sbReceive.append("\\\\");
		else if (i >= 32 && i < 127)
			socket_sbReceive.append((char) i);
		else
			socket_sbReceive.append(String.format("\\x%02x", i));
	}

	/* 用tcp套接字发送数据 */
	public final int socket_tcp_send(String name, String buf) 
		throws PerformanceRunnerException, PerformanceRunnerExitScenario {
		return socket_tcpSend(name, buf, "socket_tcp_send");
	}

	/* 用sip连接发送数据 */
	public final int sip_send(String name, String buf) 
		throws PerformanceRunnerException, PerformanceRunnerExitScenario {
		return socket_tcpSend(name, buf, "sip_send");
	}

	/* 在tcp连接上发送, action为结果行中的函数名 */
	private int socket_tcpSend(String name, String buf, String action) 
		throws PerformanceRunnerException, PerformanceRunnerExitScenario {
		int iRet = -1;
		SocketType s = socket_mapLink.get(name);

		if (s != null && s.type == 0) {
			Socket socket = (Socket) s.socket;
			// The file is turned into bytes before the write; the counted throughput is the number
			// of decoded bytes.
			byte[] data = socket_processSendData(buf);

			try {
				OutputStream os = socket.getOutputStream();
				os.write(data);
				os.flush();
				iRet = 0;
				if (bScenario)
					jniScenario.throughputOccur(data.length);
			} catch (IOException e) {
				if(!bScenario) e.printStackTrace();
			}
		}
		printResult(iRet, action, name);
		return iRet;
	}

	/* 用udp套接字接收一个数据报 */
	public final int socket_udp_receive(String name, String buf, String address, String port) 
		throws PerformanceRunnerException, PerformanceRunnerExitScenario {
		int iRet = -1;
		// As in socket_tcp_receive, the datagram is kept escaped for socket_correlate.
		socket_sbReceive.delete(0, socket_sbReceive.length());
		SocketType s = socket_mapLink.get(name);

		if (s != null && s.type == 1) {
			DatagramSocket socket = (DatagramSocket) s.socket;
			// 65536 bytes holds any UDP datagram; receive blocks until one arrives or the socket
			// timeout expires.
			DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);

			try {
				socket.receive(packet);
				byte[] data = packet.getData();
				for (int k = 0; k < packet.getLength(); ++k) {
					// Masking with 0xff turns the signed byte into 0..255, so the escape rules
					// match those of the TCP receive path.
					socket_appendReceived(data[k] & 0xff);
				}
				iRet = 0;
				if (bScenario)
					jniScenario.throughputOccur(packet.getLength());
			} catch (IOException e) {
				if(!bScenario) e.printStackTrace();
			}
		}
		printResult(iRet, "socket_udp_receive", name);
		return iRet;
	}

	/* 用udp套接字发送数据 */
	public final int socket_udp_send(String name, String buf, String address, String port) 
		throws PerformanceRunnerException, PerformanceRunnerExitScenario {
		int iRet = -1;
		SocketType s = socket_mapLink.get(name);

		if (s != null && s.type == 1) {
			DatagramSocket socket = (DatagramSocket) s.socket;
			byte[] data = socket_processSendData(buf);
			try {
				// The destination host is resolved on each send; a bad port or an unknown host
				// gives -1.
				DatagramPacket packet = new DatagramPacket(data, data.length,
						InetAddress.getByName(address), Integer.parseInt(port));
				socket.send(packet);
				iRet = 0;
				if (bScenario)
					jniScenario.throughputOccur(data.length);
			} catch (NumberFormatException e) {
				if(!bScenario) e.printStackTrace();
			} catch (UnknownHostException e) {
				if(!bScenario) e.printStackTrace();
			} catch (IOException e) {
				if(!bScenario) e.printStackTrace();
			}
		}
		printResult(iRet, "socket_udp_send", name);
		return iRet;
	}

	/* 处理待发送的数据 */
	private final byte[] socket_processSendData(String buf) {
		// Reads a send template from the Record directory. Lines are joined with no separator, so
		// line breaks in the file are not sent; a CRLF must be written as \x0d\x0a.
		byte[] ret = null;
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(projectPath + "Record" + File.separator
							+ buf)));
			StringBuilder sb = new StringBuilder();
			String str;
			while ((str = br.readLine()) != null)
				sb.append(str);
			br.close();

			LinkedList<ObjectElementSocket.ContentParameter> listForSend = new LinkedList<ObjectElementSocket.ContentParameter>();
			str = sb.toString();
			char[] charBuf = str.toCharArray();
			byte[] byteBuf = new byte[charBuf.length];
			int i, j, tmp;
			// j counts output bytes and moves with i. Each escape consumes several characters but
			// produces one byte, and other characters are cut to their low byte.
			for (i = 0, j = 0; i < charBuf.length; ++i, ++j) {
				char ch = charBuf[i];
				ObjectElementSocket.ContentParameter cp;
				if (ch == '\\') {
					++i;
					if (i == charBuf.length)
						break;
					ch = charBuf[i];
					// "\\", "\<" and "\>" give the character itself; "\xHH" gives one byte from
					// two hex digits. Any other escape, or one cut short by the end of the text,
					// stops parsing there.
					if (ch == '\\' || ch == '<' || ch == '>')
						byteBuf[j] = (byte) ch;
					else if (ch == 'x') {
						++i;
						if (i == charBuf.length)
							break;
						char x0 = charBuf[i];
						++i;
						if (i == charBuf.length)
							break;
						char x1 = charBuf[i];
						byteBuf[j] = (byte) Integer.parseInt(x0 + ""
								+ x1, 16);
					} else {
						break;
					}
				} else if (ch == '<') {
					// A "<tag>" placeholder ends the current literal chunk; the bytes so far are
					// copied out as one chunk and a named chunk is added. An empty "<>" or a '<'
					// with no '>' stops parsing, keeping what came before.
					tmp = i;
					i = str.indexOf('>', tmp);
					++tmp;
					if (i == -1 || i == tmp)
						break;
					else {
						if (j > 0) {
							cp = new ObjectElementSocket.ContentParameter(null, null);
							cp.byteBuf = new byte[j];
							System.arraycopy(byteBuf, 0, cp.byteBuf, 0, j);
							listForSend.add(cp);
						}
						cp = new ObjectElementSocket.ContentParameter(str.substring(tmp, i), null);
						listForSend.add(cp);
						// -1 here becomes 0 at the loop's ++j, so the next literal byte starts a
						// fresh chunk at index 0.
						j = -1;
					}
				} else {
					byteBuf[j] = (byte) ch;
				}
			}
			// Literal bytes after the last placeholder are flushed as a final chunk.
			if (j > 0) {
				ObjectElementSocket.ContentParameter cp = new ObjectElementSocket.ContentParameter(null, null);
				cp.byteBuf = new byte[j];
				System.arraycopy(byteBuf, 0, cp.byteBuf, 0, j);
				listForSend.add(cp);
			}

			int len = 0;
			Iterator<ObjectElementSocket.ContentParameter> itr = listForSend.iterator();
			while (itr.hasNext()) {
				ObjectElementSocket.ContentParameter cp = itr.next();
				if (cp.strName != null) {
					// Placeholders are filled at send time from socket_mapCorrelation; an unknown
					// tag adds no bytes. Example: "AB<sid>\x0d" with sid holding bytes 01 02 gives
					// 41 42 01 02 0d.
					cp.byteBuf = socket_mapCorrelation.get(cp.strName);
					if (cp.byteBuf == null)
						cp.byteBuf = new byte[0];
				}
				len += cp.byteBuf.length;
			}
			ret = new byte[len];
			itr = listForSend.iterator();
			int pos = 0;
			while (itr.hasNext()) {
				ObjectElementSocket.ContentParameter cp = itr.next();
				System.arraycopy(cp.byteBuf, 0, ret, pos, cp.byteBuf.length);
				pos += cp.byteBuf.length;
			}
		} catch (FileNotFoundException e) {
			if(!bScenario) e.printStackTrace();
		} catch (IOException e) {
			if(!bScenario) e.printStackTrace();
		}

		return ret;
	}

	/* 关联并把tag和value对应起来 */
	public final String socket_correlate(String leftBoundary, String rightBoundary, String tag) {
		// Uses the same boundary rules as http_correlateBody, but on the escaped text from the
		// last socket receive, so the boundaries must be written in that escaped form.
		String strRet = "";
		String strResponseBody = socket_sbReceive.toString();
		int iLenLeft = leftBoundary.length();
		int iLenRight = rightBoundary.length();
		int iLeft, iRight;

		if (iLenLeft > 0 && iLenRight > 0) {
			iLeft = strResponseBody.indexOf(leftBoundary);
			if (iLeft != -1) {
				iRight = strResponseBody.indexOf(rightBoundary, iLeft
						+ leftBoundary.length());
				if (iRight != -1)
					strRet = strResponseBody.substring(iLeft + iLenLeft, iRight);
			}
		} else if (iLenLeft == 0 && iLenRight > 0) {
			iRight = strResponseBody.indexOf(rightBoundary);
			if (iRight != -1)
				strRet = strResponseBody.substring(0, iRight);
		} else if (iLenLeft > 0 && iLenRight == 0) {
			iLeft = strResponseBody.indexOf(leftBoundary);
			if (iLeft != -1)
				strRet = strResponseBody.substring(iLeft + iLenLeft);
		}
		// The escaped text is turned back into bytes and stored under tag; an empty or badly
		// escaped result stores nothing, so the tag keeps any earlier value. The escaped text is
		// returned.
		byte[] buf = receivedStringToHex(strRet);
		if (buf != null)
			socket_mapCorrelation.put(tag, buf);
		return strRet;
	}

	/* 参数化绑定的某个值 */
	public final void socket_parameterize(String tag, byte[] buf) {
		// A null array is ignored, so an existing value for the tag stays.
		if (buf != null)
			socket_mapCorrelation.put(tag, buf);
	}

	/* 参数化绑定的某个值 */
	public final void socket_parameterize(String tag, String content) {
		// The text may use only "\\" and "\xHH" escapes and ASCII characters; for example,
		// "ab\x00" gives bytes 61 62 00. Text that cannot be converted, or empty text, leaves the
		// tag unchanged.
		byte[] buf = parameterizedStringToHex(content);
		if (buf != null)
			socket_mapCorrelation.put(tag, buf);
	}

	/* 处理字符串到二进制数 */
	private final byte[] receivedStringToHex(String content) {
		// Reverses socket_appendReceived's escapes, "\\", "\<", "\>" and "\xHH". It returns null
		// for a dangling or unknown escape and for empty input; a non-hex digit after \x throws
		// NumberFormatException.
		char[] charBuf = content.toCharArray();
		byte[] byteBuf = new byte[charBuf.length];
		int i, j;
		for (i = 0, j = 0; i < charBuf.length; ++i, ++j) {
			char ch = charBuf[i];
			if (ch == '\\') {
				++i;
				if (i == charBuf.length) {
					return null;
				}
				ch = charBuf[i];
				if (ch == '\\' || ch == '<' || ch == '>') {
					byteBuf[j] = (byte) ch;
				} else if (ch == 'x') {
					++i;
					if (i == charBuf.length)
						return null;
					char x0 = charBuf[i];
					++i;
					if (i == charBuf.length)
						return null;
					char x1 = charBuf[i];
					byteBuf[j] = (byte) Integer.parseInt(x0 + "" + x1, 16);
				} else {
					return null;
				}
			} else {
				// Unescaped characters are cut to their low byte; a real CR or LF that
				// socket_appendReceived inserted after "\x0a" becomes a byte here too.
				byteBuf[j] = (byte) ch;
			}
		}
		if (j > 0) {
			byte[] retBuf = new byte[j];
			System.arraycopy(byteBuf, 0, retBuf, 0, j);
			return retBuf;
		}
		return null;
	}

	/* 处理字符串到二进制数 */
	private final byte[] parameterizedStringToHex(String content) {
		// Stricter than receivedStringToHex: "\<" and "\>" are rejected, and any character of 128
		// or more rejects the whole string with null.
		char[] charBuf = content.toCharArray();
		byte[] byteBuf = new byte[charBuf.length];
		int i, j;
		for (i = 0, j = 0; i < charBuf.length; ++i, ++j) {
			char ch = charBuf[i];
			if (ch == '\\') {
				++i;
				if (i == charBuf.length) {
					return null;
				}
				ch = charBuf[i];
				if (ch == '\\') {
					byteBuf[j] = (byte) ch;
				} else if (ch == 'x') {
					++i;
					if (i == charBuf.length)
						return null;
					char x0 = charBuf[i];
					++i;
					if (i == charBuf.length)
						return null;
					char x1 = charBuf[i];
					byteBuf[j] = (byte) Integer.parseInt(x0 + "" + x1, 16);
				} else {
					return null;
				}
			} else if (ch < 128) {
				byteBuf[j] = (byte) ch;
			} else {
				return null;
			}
		}
		if (j > 0) {
			byte[] retBuf = new byte[j];
			System.arraycopy(byteBuf, 0, retBuf, 0, j);
			return retBuf;
		}
		return null;
	}

	/* 获得套接字属性 */
	public final boolean socket_tcp_getKeepAlive(String name) throws PerformanceRunnerException {
		// Like every TCP getter and setter below, this throws "name not exist" when the name is
		// unknown or names a UDP socket, and wraps socket errors in PerformanceRunnerException;
		// these calls neither use errorList nor check scenario mode.
		SocketType s = socket_mapLink.get(name);
		if (s != null && s.type == 0) {
			Socket socket = (Socket) s.socket;
			try {
				return socket.getKeepAlive();
			} catch (SocketException e) {
				throw new PerformanceRunnerException(e.toString());
			}
		}
		throw new PerformanceRunnerException("name not exist");
	}

	public final boolean socket_tcp_getOOBInline(String name) throws PerformanceRunnerException {
		// Reads whether urgent data is delivered inline with normal data.
		SocketType s = socket_mapLink.get(name);
		if (s != null && s.type == 0) {
			Socket socket = (Socket) s.socket;
			try {
				return socket.getOOBInline();
			} catch (SocketException e) {
				throw new PerformanceRunnerException(e.toString());
			}
		}
		throw new PerformanceRunnerException("name not exist");
	}

	public final int socket_tcp_getReceiveBufferSize(String name) throws PerformanceRunnerException {
		// Returns the receive buffer size hint reported by the socket.
		SocketType s = socket_mapLink.get(name);
		if (s != null && s.type == 0) {
			Socket socket = (Socket) s.socket;
			try {
				return socket.getReceiveBufferSize();
			} catch (SocketException e) {
				throw new PerformanceRunnerException(e.toString());
			}
		}
		throw new PerformanceRunnerException("name not exist");
	}

	public final int socket_tcp_getSendBufferSize(String name) throws PerformanceRunnerException {
		// Returns the send buffer size hint reported by the socket.
		SocketType s = socket_mapLink.get(name);
		if (s != null && s.type == 0) {
			Socket socket = (Socket) s.socket;
			try {
				return socket.getSendBufferSize();
			} catch (SocketException e) {
				throw new PerformanceRunnerException(e.toString());
			}
		}
		throw new PerformanceRunnerException("name not exist");
	}

	public final int socket_tcp_getSoLinger(String name) throws PerformanceRunnerException {
		// Returns -1 when lingering on close is turned off.
		SocketType s = socket_mapLink.get(name);
		if (s != null && s.type == 0) {
			Socket socket = (Socket) s.socket;
			try {
				return socket.getSoLinger();
			} catch (SocketException e) {
				throw new PerformanceRunnerException(e.toString());
			}
		}
		throw new PerformanceRunnerException("name not exist");
	}

	public final int socket_tcp_getSoTimeout(String name) throws PerformanceRunnerException {
		// Zero means reads wait without a timeout.
		SocketType s = socket_mapLink.get(name);
		if (s != null && s.type == 0) {
			Socket socket = (Socket) s.socket;
			try {
				return socket.getSoTimeout();
			} catch (SocketException e) {
				throw new PerformanceRunnerException(e.toString());
			}
		}
		throw new PerformanceRunnerException("name not exist");
	}

	public final boolean socket_tcp_getTcpNoDelay(String name) throws PerformanceRunnerException {
		// Reports whether small packets are sent without delay.
		SocketType s = socket_mapLink.get(name);
		if (s != null && s.type == 0) {
			Socket socket = (Socket) s.socket;
			try {
				return socket.getTcpNoDelay();
			} catch (SocketException e) {
				throw new PerformanceRunnerException(e.toString());
			}
		}
		throw new PerformanceRunnerException("name not exist");
	}

	public final int socket_tcp_getTrafficClass(String name) throws PerformanceRunnerException {
		// Returns the traffic class, the IP type-of-service byte, reported by the socket.
		SocketType s = socket_mapLink.get(name);
		if (s != null && s.type == 0) {
			Socket socket = (Socket) s.socket;
			try {
				return socket.getTrafficClass();
			} catch (SocketException e) {
				throw new PerformanceRunnerException(e.toString());
			}
		}
		throw new PerformanceRunnerException("name not exist");
	}

	/* 设置套接字属性 */
	public final void socket_tcp_sendUrgentData(String name, int data) throws PerformanceRunnerException {
		// Sends the low eight bits of data as one byte of TCP urgent data.
		SocketType s = socket_mapLink.get(name);
		if (s != null && s.type == 0) {
			Socket socket = (Socket) s.socket;
			try {
				socket.sendUrgentData(data);
			} catch (IOException e) {
				throw new PerformanceRunnerException(e.toString());
			}
			return;
		}
		throw new PerformanceRunnerException("name not exist");
	}

	public final void socket_tcp_setKeepAlive(String name, boolean on) throws PerformanceRunnerException {
		// Turns keep-alive probes on or off for this connection.
		SocketType s = socket_mapLink.get(name);
		if (s != null && s.type == 0) {
			Socket socket = (Socket) s.socket;
			try {
				socket.setKeepAlive(on);
			} catch (SocketException e) {
				throw new PerformanceRunnerException(e.toString());
			}
			return;
		}
		throw new PerformanceRunnerException("name not exist");
	}

	public final void socket_tcp_setOOBInline(String name, boolean on) throws PerformanceRunnerException {
		// When on, urgent data received is read in line with normal data.
		SocketType s = socket_mapLink.get(name);
		if (s != null && s.type == 0) {
			Socket socket = (Socket) s.socket;
			try {
				socket.setOOBInline(on);
			} catch (SocketException e) {
				throw new PerformanceRunnerException(e.toString());
			}
			return;
		}
		throw new PerformanceRunnerException("name not exist");
	}

	public final void socket_tcp_setPerformancePreferences(String name, int connectionTime, int latency, int bandwidth)
			throws PerformanceRunnerException {
		SocketType s = socket_mapLink.get(name);
		if (s != null && s.type == 0) {
			Socket socket = (Socket) s.socket;
			// setPerformancePreferences declares no checked exception, so only the name check can
			// fail here.
			socket.setPerformancePreferences(connectionTime, latency, bandwidth);
			return;
		}
		throw new PerformanceRunnerException("name not exist");
	}

	public final void socket_tcp_setReceiveBufferSize(String name, int size) throws PerformanceRunnerException {
		SocketType s = socket_mapLink.get(name);
		if (s != null && s.type == 0) {
			Socket socket = (Socket) s.socket;
			try {
				// The size is a hint to the system; a value of zero or less raises an exception,
				// which is passed on wrapped.
				socket.setReceiveBufferSize(size);
			} catch (SocketException e) {
				throw new PerformanceRunnerException(e.toString());
			}
			return;
		}
		throw new PerformanceRunnerException("name not exist");
	}

	public final void socket_tcp_setSendBufferSize(String name, int size) throws PerformanceRunnerException {
		SocketType s = socket_mapLink.get(name);
		if (s != null && s.type == 0) {
			Socket socket = (Socket) s.socket;
			try {
				// The size is a hint; a value of zero or less is rejected by the socket and passed
				// on wrapped.
				socket.setSendBufferSize(size);
			} catch (SocketException e) {
				throw new PerformanceRunnerException(e.toString());
			}
			return;
		}
		throw new PerformanceRunnerException("name not exist");
	}

	public final void socket_tcp_setSoLinger(String name, boolean on, int linger) throws PerformanceRunnerException {
		SocketType s = socket_mapLink.get(name);
		if (s != null && s.type == 0) {
			Socket socket = (Socket) s.socket;
			try {
				// The linger time is in seconds and applies when on is true.
				socket.setSoLinger(on, linger);
			} catch (SocketException e) {
				throw new PerformanceRunnerException(e.toString());
			}
			return;
		}
		throw new PerformanceRunnerException("name not exist");
	}

	public final void socket_tcp_setSoTimeout(String name, int timeout) throws PerformanceRunnerException {
		SocketType s = socket_mapLink.get(name);
		if (s != null && s.type == 0) {
			Socket socket = (Socket) s.socket;
			try {
				// The timeout governs socket_tcp_receive; when it expires the receive reports -1.
				socket.setSoTimeout(timeout);
			} catch (SocketException e) {
				throw new PerformanceRunnerException(e.toString());
			}
			return;
		}
		throw new PerformanceRunnerException("name not exist");
	}

	public final void socket_tcp_setTcpNoDelay(String name, boolean on) throws PerformanceRunnerException {
		SocketType s = socket_mapLink.get(name);
		if (s != null && s.type == 0) {
			Socket socket = (Socket) s.socket;
			try {
				// true sends small packets without waiting to combine them.
				socket.setTcpNoDelay(on);
			} catch (SocketException e) {
				throw new PerformanceRunnerException(e.toString());
			}
			return;
		}
		throw new PerformanceRunnerException("name not exist");
	}

	public final void socket_tcp_setTrafficClass(String name, int tc) throws PerformanceRunnerException {
		SocketType s = socket_mapLink.get(name);
		if (s != null && s.type == 0) {
			Socket socket = (Socket) s.socket;
			try {
				// Sets the IP type-of-service byte for outgoing packets.
				socket.setTrafficClass(tc);
			} catch (SocketException e) {
				throw new PerformanceRunnerException(e.toString());
			}
			return;
		}
		throw new PerformanceRunnerException("name not exist");
	}

	public final boolean socket_udp_getBroadcast(String name) throws PerformanceRunnerException {
		// Like the UDP calls below, this requires a type 1 entry, so a TCP name gives "name not
		// exist".
		SocketType s = socket_mapLink.get(name);
		if (s != null && s.type == 1) {
			DatagramSocket socket = (DatagramSocket) s.socket;
			try {
				return socket.getBroadcast();
			} catch (SocketException e) {
				throw new PerformanceRunnerException(e.toString());
			}
		}
		throw new PerformanceRunnerException("name not exist");
	}

	public final int socket_udp_getReceiveBufferSize(String name) throws PerformanceRunnerException {
		// Returns the receive buffer size hint of the datagram socket.
		SocketType s = socket_mapLink.get(name);
		if (s != null && s.type == 1) {
			DatagramSocket socket = (DatagramSocket) s.socket;
			try {
				return socket.getReceiveBufferSize();
			} catch (SocketException e) {
				throw new PerformanceRunnerException(e.toString());
			}
		}
		throw new PerformanceRunnerException("name not exist");
	}

	public final int socket_udp_getSendBufferSize(String name) throws PerformanceRunnerException {
		// Returns the send buffer size hint of the datagram socket.
		SocketType s = socket_mapLink.get(name);
		if (s != null && s.type == 1) {
			DatagramSocket socket = (DatagramSocket) s.socket;
			try {
				return socket.getSendBufferSize();
			} catch (SocketException e) {
				throw new PerformanceRunnerException(e.toString());
			}
		}
		throw new PerformanceRunnerException("name not exist");
	}

	public final int socket_udp_getSoTimeout(String name) throws PerformanceRunnerException {
		// Zero means socket_udp_receive waits for a datagram without a timeout.
		SocketType s = socket_mapLink.get(name);
		if (s != null && s.type == 1) {
			DatagramSocket socket = (DatagramSocket) s.socket;
			try {
				return socket.getSoTimeout();
			} catch (SocketException e) {
				throw new PerformanceRunnerException(e.toString());
			}
		}
		throw new PerformanceRunnerException("name not exist");
	}

	public final int socket_udp_getTrafficClass(String name) throws PerformanceRunnerException {
		// Returns the type-of-service byte used for outgoing datagrams.
		SocketType s = socket_mapLink.get(name);
		if (s != null && s.type == 1) {
			DatagramSocket socket = (DatagramSocket) s.socket;
			try {
				return socket.getTrafficClass();
			} catch (SocketException e) {
				throw new PerformanceRunnerException(e.toString());
			}
		}
		throw new PerformanceRunnerException("name not exist");
	}

	public final void socket_udp_setBroadcast(String name, boolean on) throws PerformanceRunnerException {
		// Allows or forbids sending to broadcast addresses from this socket.
		SocketType s = socket_mapLink.get(name);
		if (s != null && s.type == 1) {
			DatagramSocket socket = (DatagramSocket) s.socket;
			try {
				socket.setBroadcast(on);
			} catch (SocketException e) {
				throw new PerformanceRunnerException(e.toString());
			}
			return;
		}
		throw new PerformanceRunnerException("name not exist");
	}

	public final void socket_udp_setReceiveBufferSize(String name, int size) throws PerformanceRunnerException {
		// The size is a hint to the system; values of zero or less are rejected and passed on
		// wrapped.
		SocketType s = socket_mapLink.get(name);
		if (s != null && s.type == 1) {
			DatagramSocket socket = (DatagramSocket) s.socket;
			try {
				socket.setReceiveBufferSize(size);
			} catch (SocketException e) {
				throw new PerformanceRunnerException(e.toString());
			}
			return;
		}
		throw new PerformanceRunnerException("name not exist");
	}

	public final void socket_udp_setSendBufferSize(String name, int size) throws PerformanceRunnerException {
		// The size is a hint; values of zero or less are rejected and passed on wrapped.
		SocketType s = socket_mapLink.get(name);
		if (s != null && s.type == 1) {
			DatagramSocket socket = (DatagramSocket) s.socket;
			try {
				socket.setSendBufferSize(size);
			} catch (SocketException e) {
				throw new PerformanceRunnerException(e.toString());
			}
			return;
		}
		throw new PerformanceRunnerException("name not exist");
	}

	public final void socket_udp_setSoTimeout(String name, int timeout) throws PerformanceRunnerException {
		// When it expires, socket_udp_receive reports -1 and leaves the receive buffer empty.
		SocketType s = socket_mapLink.get(name);
		if (s != null && s.type == 1) {
			DatagramSocket socket = (DatagramSocket) s.socket;
			try {
				socket.setSoTimeout(timeout);
			} catch (SocketException e) {
				throw new PerformanceRunnerException(e.toString());
			}
			return;
		}
		throw new PerformanceRunnerException("name not exist");
	}

	public final void socket_udp_setTrafficClass(String name, int tc) throws PerformanceRunnerException {
		// Sets the type-of-service byte for datagrams sent from this socket.
		SocketType s = socket_mapLink.get(name);
		if (s != null && s.type == 1) {
			DatagramSocket socket = (DatagramSocket) s.socket;
			try {
				socket.setTrafficClass(tc);
			} catch (SocketException e) {
				throw new PerformanceRunnerException(e.toString());
			}
			return;
		}
		throw new PerformanceRunnerException("name not exist");
	}

	/* log4j配置文件路径 */
	public static String log4jPath = System.getProperty("user.dir") + File.separator + "log4j.properties";


}
