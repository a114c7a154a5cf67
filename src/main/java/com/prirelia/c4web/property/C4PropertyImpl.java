/*
 * Loads configuration settings into C4PropData objects and caches them by name in a static table
 * shared by every caller. addEntry sends the exact name "c4webcl" to initClient, which reads the
 * resource bundle of that name. Every other name goes to initServer, which reads c4websv.cfg under
 * the prirelia.home system property and scopes its keys by that name. Every setting falls back to
 * a built-in default when its key is absent, and every value is kept as text under its short key
 * name. getProperty and setProperty never read cs_propInstances; they work on the clProp or svProp
 * carried by LogKey.getKey(). initCommon is static and separately reads the default trace count
 * and size from c4webcom.cfg.
 */
package com.prirelia.c4web.property;

import com.prirelia.c4web.axis.utils.Messages;
import com.prirelia.c4web.trace.Log;
import com.prirelia.c4web.trace.LogFactory;
import com.prirelia.c4web.trace.LogKey;
import com.prirelia.c4web.trace.LogKeyData;
import com.prirelia.c4web.utils.C4ComUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Callers reach the single shared object through instance() or getInstance(). The class is final
 * and the constructor is protected, so apart from those methods only same-package code can
 * construct it.
 */
public final class C4PropertyImpl {

	/**
	 * Maps a configuration name, either "c4webcl" or a server scope name, to its loaded
	 * C4PropData. Hashtable synchronizes each single get, put, containsKey and remove, and rejects
	 * null keys and values with NullPointerException.
	 */
	private static Hashtable cs_propInstances = new Hashtable();

	/**
	 * This one name serves as the bundle base name read by initClient, as the name addEntry tests
	 * to choose the client loader, and as the client's default log_file_prefix.
	 */
	public static final String CLIENT_CONFIGRATION_FILE = "c4webcl";
	private static String cs_appName = CLIENT_CONFIGRATION_FILE;
	private static String cs_srvappName = "c4websv";
	private static String cs_systemId = "KDXX";

	private static final int SOAPCLIENT = 0;
	private static final int SOAPSERVER = 1;

	/**
	 * initServer looks for this file name in the conf directory under prirelia.home.
	 */
	private static final String SERVER_CONFIGRATION_FILE = "c4websv.cfg";

	/**
	 * Names the system property that roots the log directory, the server config path and the
	 * common config path. The attachment directory instead comes from
	 * C4ComUtils.getC4webInstallPath().
	 */
	private static final String COSMI_HOME_DIR = "prirelia.home";
	/**
	 * Each prefix is joined to a short key name below to form the lookup key, for example
	 * "c4web.logger." + "log_level". initServer puts the scope name and a dot between the two
	 * parts.
	 */
	private static final String CONFIGRATION_KEY_PREFIX = "c4web.logger.";
	private static final String CONFIGRATION_KEY_PREFIX_APP = "c4web.application.";
	/**
	 * initCommon tries these full key names only when the "c4web.logger." form of the same setting
	 * is absent or the lookup returned null.
	 */
	private static final String STR_COMMON_DEFAULTTRACENUM = "com.prirelia.c4web.option.defaultTraceNum";
	private static final String STR_COMMON_DEFAULTTRACESIZE = "com.prirelia.c4web.option.defaultTraceSize";
	private static final String CONFIGRATION_KEY_PREFIX_SERVER = "c4web.server.";
	public static final String CONFIGRATION_KEY_PREFIX_COMMON = "c4web.common.";
	public static final String CONFIGRATION_KEY_PREFIX_ATTACHMENT = "c4web.attachment.";
	public static final String CONFIGRATION_KEY_FAULTOMITSOAPACTION = "fault_omit_soapaction";


	/**
	 * These lower-case strings are stored as the text defaults of boolean settings. initServer
	 * compares the header-check value against them exactly, so "TRUE" counts as neither true nor
	 * false there.
	 */
	private static final String STR_LOWER_FALSE = "false";
	private static final String STR_LOWER_TRUE = "true";
	/**
	 * The same short name serves twice: it is the suffix of the lookup key, and it is the key
	 * under which the value is stored in C4PropData. Readers of the stored data therefore pass the
	 * name without any prefix.
	 */
	public static final String CONFIGRATION_KEY_LOGLEVEL =
										"log_level";
	public static final String CONFIGRATION_KEY_LOGDIR =
										"log_file_dir";
	public static final String CONFIGRATION_KEY_LOGNUM =
										"log_file_num";
	public static final String CONFIGRATION_KEY_LOGSIZE =
										"log_file_size";
	public static final String CONFIGRATION_KEY_LOGPREFIX =
										"log_file_prefix";
										
	public static final String CONFIGRATION_KEY_APLOGLEVEL =
										"aplog_level";

	public static final String CONFIGRATION_KEY_APLOGNUM =
										"aplog_file_num";
	public static final String CONFIGRATION_KEY_APLOGSIZE =
										"aplog_file_size";	
	/**
	 * initCommon is the only method that stores values under these two keys.
	 */
	public static final String CONFIGURATION_KEY_DEFAULTTRACENUM =
										"default_log_file_num";	
	public static final String CONFIGURATION_KEY_DEFAULTTRACESIZE =
										"default_log_file_size";
	public static final String CONFIGURATION_KEY_MAINTAINSESSION =
	                                    "app_maintainsession";

	public static final String CONFIGURATION_KEY_PROXYHOST =
										"proxy_host";
	public static final String CONFIGURATION_KEY_NONPROXYHOSTS =
										"non_proxy_hosts";
	public static final String CONFIGURATION_KEY_PROXYPORT =
										"proxy_port";	
	public static final String CONFIGURATION_KEY_PROXYUSER =
										"proxy_user";	
	/**
	 * When setProperty logs a value for this key or for proxy_user, it writes a fixed mask instead
	 * of the value.
	 */
	public static final String CONFIGURATION_KEY_PROXYPASSWORD =
										"proxy_password";	
	public static final String CONFIGURATION_KEY_DOMULTIREFS =
                                        "do_multirefs";
	public static final String CONFIGURATION_KEY_ENABLESOAPHEADERCHECK =
									   "enable_soapheader_check";

	public static final String CONFIGURATION_KEY_SENDXSITYPES =
										"send_xsi_types";

	/**
	 * getProperty does not log the key name when it is this one or one of the two attachment
	 * limits below.
	 */
	public static final String CONFIGURATION_KEY_SENDXMLDECLARATION =
										"send_xml_declaration";

	/**
	 * initClient validates this value, and a negative or non-numeric client value reverts to
	 * DEFAULT_SOCKET_TIMEOUT. initServer stores the file text exactly as read.
	 */
	public static final String CONFIGURATION_KEY_SOCKETTIMEOUT =
										"socket_timeout";

	public static final String CONFIGURATION_KEY_MAXATTACHMENTFILESIZE =
										"max_attachment_file_size";
	public static final String CONFIGURATION_KEY_MAXATTACHMENTCOUNT =
										"max_attachment_count";	
	public static final String CONFIGURATION_KEY_FILEBODYENCODING =
										"file_body_encoding";	
	public static final String CONFIGURATION_KEY_ATTACHMENTTEMPDIRECTORY =
										"attachment_temp_directory";	
	public static final String CONFIGURATION_KEY_ATTACHMENTFILEDELETEBYDATE =
										"attachment_file_delete_by_date";

	public static final String CONFIGURATION_KEY_PRFTRACELEVEL =
										"prf_trace_level";

	public static final String CONFIGURATION_KEY_ERRORRECORD =
										"aplog_error_record";

	/**
	 * These are the per-key fallbacks: level "WARN", two files, and 2097152 bytes per file. The
	 * size is 2 × 1024 × 1024, so 2 MiB.
	 */
	private static final String STR_DEFAULT_TRACE_LEVEL = "WARN";
	private static final String STR_DEFAULT_TRACE_NUM = "2";
	public static final String STR_DEFAULT_TRACE_SIZE = "2097152";

	/**
	 * This directory segment sits between prirelia.home and the logs or conf directory. For
	 * example, home /opt/cj and a "/" separator give /opt/cj/c4web/conf.
	 */
	private static final String C4WEB_HOME = "c4web";

	private static final int DEFAULT_TRACE_FILE_SIZE = 1048576;
	private static final int TRACE_NUM_MAX = 16;
	private static final int TRACE_NUM_MIN = 2;
	private static final int TRACE_FILE_SIZE_MAX = 2048 * 1024 * 1024 - 1;
	private static final int TRACE_FILE_SIZE_MIN = 4 * 1024;
	private static final String STR_FALSE = "FALSE";
	private static final String STR_TRUE = "TRUE";
	private static final int SOCKET_TIMEOUT_MIN = 0;
	private static final int SOCKET_TIMEOUT_MAX = Integer.MAX_VALUE;
	/**
	 * The default is kept as text because every setting is stored in C4PropData as a string. Both
	 * loaders use this value.
	 */
	private static final String DEFAULT_SOCKET_TIMEOUT = "300000";

	/**
	 * Only initServer reads and stores the attachment settings, so client data built by initClient
	 * carries no attachment keys.
	 */
	public static final String STR_DEFAULT_MAXATTACHMENTFILESIZE = "100";
	public static final String STR_DEFAULT_MAXATTACHMENTCOUNT = "100";
	public static final String STR_DEFAULT_FILEBODYENCODING = "binary";
	public static final String STR_DEFAULT_ATTACHMENTFILEDELETEBYTIME = "7";

	/**
	 * These are the accepted values of prf_trace_level, and both loaders fall back to ALL.
	 */
	public static final String STR_PRFTRACELEVEL_ALL = "ALL";
	public static final String STR_PRFTRACELEVEL_NONHANDLER = "NONHANDLER";

	/**
	 * These are the accepted values of aplog_error_record, and both loaders fall back to NONE. The
	 * key itself is read under the "c4web.logger." prefix, not the common prefix.
	 */
	public static final String STR_ERROR_RECORD_ALL = "ALL";
	public static final String STR_ERROR_RECORD_SEND = "SEND";
	public static final String STR_ERROR_RECORD_RECV = "RECV";
	public static final String STR_ERROR_RECORD_NONE = "NONE";
	/**
	 * Joins the pieces of every derived path. With prirelia.home set to /opt/cj, the log
	 * directory default is /opt/cj/c4web/logs.
	 */
	private static final String PATH_SEPARATOR =
								System.getProperty("file.separator");
	/**
	 * initServer overwrites both fields on each call, so they always reflect the most recent
	 * server load. cs_csoapcfgfile is set only when prirelia.home is present.
	 */
	private String cs_cosmihome = null;
	private String cs_csoapcfgfile = null;

	private String cs_logid = null;

	/**
	 * One logger is shared by all callers. getInstance reassigns it on every call, and
	 * setProperty, getProperty and getPropertyPrivate create it when it is still null, so they
	 * work even if getInstance was never called.
	 */
	protected static Log log = null;

	protected C4PropertyImpl() {
	}

	/**
	 * Builds client settings from the "c4webcl" bundle. It returns null only when something past
	 * the bundle lookup throws, because the outer catch swallows the exception and leaves
	 * l_propdata unset.
	 */
	private C4PropData initClient() {

		ResourceBundle bundle = null;
        String strLogLevel = null;
        String strAPLogLevel = null;
		String strLogDir = null;
		String strLogNum = null;
		String strLogSize = null;
		String strLogPrefix = null;
		String strMaintainSession = null;
		String strAPLogSize = null;
		String strAPLogNum = null;
		String strProxyHost = null;
		String strNonProxyHosts = null;
		String strProxyPort = null;		
		String strProxyUser = null;		
		String strProxyPassword = null;		
		String strDoMultiRefs = null;
		String strEnableHeaderCheck = null;
		String strSendXsiTypes = null;
		String strXMLDeclaration = null;
		String strSocketTimeout = null;
		String strPRFTraceLevel = null;
		String strErrorRecord = null;
		C4PropData l_propdata = null;

		try {
			// Null when prirelia.home is unset. log_file_dir then defaults to null rather than
			// to a path.
			String                          l_defLogDir = 
				System.getProperty(COSMI_HOME_DIR);
			if (l_defLogDir != null) {
				l_defLogDir = 
					l_defLogDir + PATH_SEPARATOR 
											+ C4WEB_HOME + PATH_SEPARATOR + "logs";
			}

			// When the bundle itself is missing, every default is filled in one place and bundle
			// stays null, so the per-key block below is skipped. On this path the proxy settings
			// remain null.
			try {
				bundle =
					ResourceBundle.getBundle( CLIENT_CONFIGRATION_FILE );
			} catch ( MissingResourceException e ) {
				strLogLevel = STR_DEFAULT_TRACE_LEVEL;
				strAPLogLevel = STR_DEFAULT_TRACE_LEVEL;
				strLogDir = l_defLogDir;
				strLogNum = STR_DEFAULT_TRACE_NUM;
				strLogSize = STR_DEFAULT_TRACE_SIZE;
				strLogPrefix = CLIENT_CONFIGRATION_FILE;
				strMaintainSession = STR_LOWER_FALSE;
				strAPLogNum = STR_DEFAULT_TRACE_NUM;
				strAPLogSize = STR_DEFAULT_TRACE_SIZE;
				strDoMultiRefs = STR_LOWER_FALSE;
				strEnableHeaderCheck = STR_LOWER_TRUE;
				strSendXsiTypes = STR_LOWER_TRUE;
				strXMLDeclaration = STR_LOWER_TRUE;
				strSocketTimeout = DEFAULT_SOCKET_TIMEOUT;
				strPRFTraceLevel = STR_PRFTRACELEVEL_ALL;
				strErrorRecord = STR_ERROR_RECORD_NONE;
				// getBundle has already failed, so bundle is null here; the assignment only makes
				// the skip condition below explicit.
				bundle = null;
			}

			if (bundle != null) {


				// Each key gets its own try because ResourceBundle.getString throws
				// MissingResourceException for an absent key. One missing key therefore falls back
				// to its own default without affecting the others.
				try {
					strLogLevel =
						bundle.getString(CONFIGRATION_KEY_PREFIX
							+ CONFIGRATION_KEY_LOGLEVEL );
				} catch ( MissingResourceException e ) {
					strLogLevel = STR_DEFAULT_TRACE_LEVEL;
				}
				try {
					strLogDir =
						bundle.getString( CONFIGRATION_KEY_PREFIX
							+ CONFIGRATION_KEY_LOGDIR );
				} catch ( MissingResourceException e ) {
					// l_defLogDir is null when prirelia.home is unset, so an absent key then
					// stores a null log directory.
					strLogDir = l_defLogDir;
				}
				try {
					strLogNum =
						bundle.getString(CONFIGRATION_KEY_PREFIX
							+ CONFIGRATION_KEY_LOGNUM );
				} catch ( MissingResourceException e ) {
					strLogNum = STR_DEFAULT_TRACE_NUM;
				}
				try {
					strLogSize =
						bundle.getString(CONFIGRATION_KEY_PREFIX
							+ CONFIGRATION_KEY_LOGSIZE );
				} catch ( MissingResourceException e ) {
					strLogSize = STR_DEFAULT_TRACE_SIZE;
				}
				try {
					strLogPrefix =
						bundle.getString(CONFIGRATION_KEY_PREFIX
							+ CONFIGRATION_KEY_LOGPREFIX );
				} catch ( MissingResourceException e ) {
					// The default log prefix is the bundle name "c4webcl" itself.
					strLogPrefix = CLIENT_CONFIGRATION_FILE;
				}
				try {
					strAPLogLevel =
						bundle.getString(CONFIGRATION_KEY_PREFIX
							+ CONFIGRATION_KEY_APLOGLEVEL );
				} catch ( MissingResourceException e ) {
					strAPLogLevel = STR_DEFAULT_TRACE_LEVEL;
				}
						

				// This key uses the application prefix, unlike the logger keys around it, giving
				// "c4web.application.app_maintainsession".
				try {
					strMaintainSession =
						bundle.getString(CONFIGRATION_KEY_PREFIX_APP
							+ CONFIGURATION_KEY_MAINTAINSESSION );
				} catch ( MissingResourceException e ) {
					strMaintainSession = STR_LOWER_FALSE;
				}
				
				try {
					strAPLogNum =
						bundle.getString(CONFIGRATION_KEY_PREFIX
							+ CONFIGRATION_KEY_APLOGNUM );
				} catch ( MissingResourceException e ) {
					strAPLogNum = STR_DEFAULT_TRACE_NUM;
				}

				try {
					strAPLogSize =
						bundle.getString(CONFIGRATION_KEY_PREFIX
							+ CONFIGRATION_KEY_APLOGSIZE );
				} catch ( MissingResourceException e ) {
					strAPLogSize = STR_DEFAULT_TRACE_SIZE;
				}

				// The proxy settings have no default, so an absent key leaves null in the stored
				// data.
				try {
					strProxyHost =
						bundle.getString(CONFIGRATION_KEY_PREFIX_APP
							+ CONFIGURATION_KEY_PROXYHOST );
				} catch ( MissingResourceException e ) {
					strProxyHost = null;
				}
				
				try {
					strNonProxyHosts =
						bundle.getString(CONFIGRATION_KEY_PREFIX_APP
							+ CONFIGURATION_KEY_NONPROXYHOSTS );
				} catch ( MissingResourceException e ) {
					strNonProxyHosts = null;
				}
				
				try {
					strProxyPort =
						bundle.getString(CONFIGRATION_KEY_PREFIX_APP
							+ CONFIGURATION_KEY_PROXYPORT );
				} catch ( MissingResourceException e ) {
					strProxyPort = null;
				}
				
				try {
					strProxyUser =
						bundle.getString(CONFIGRATION_KEY_PREFIX_APP
							+ CONFIGURATION_KEY_PROXYUSER );
				} catch ( MissingResourceException e ) {
					strProxyUser = null;
				}
				
				try {
					strProxyPassword =
						bundle.getString(CONFIGRATION_KEY_PREFIX_APP
							+ CONFIGURATION_KEY_PROXYPASSWORD );
				} catch ( MissingResourceException e ) {
					strProxyPassword = null;
				}
				

				// The SOAP behaviour flags are read under the "c4web.common." prefix.
				try {
					strDoMultiRefs =
						bundle.getString(CONFIGRATION_KEY_PREFIX_COMMON
							+ CONFIGURATION_KEY_DOMULTIREFS );
				} catch ( MissingResourceException e ) {
					strDoMultiRefs = STR_LOWER_FALSE;
				}

				try {
					strEnableHeaderCheck =
							 bundle.getString(CONFIGRATION_KEY_PREFIX_COMMON
									+ CONFIGURATION_KEY_ENABLESOAPHEADERCHECK );
				} catch ( MissingResourceException e ) {
					strEnableHeaderCheck = STR_LOWER_TRUE;
				}

				try{
					strSendXsiTypes =
						bundle.getString(CONFIGRATION_KEY_PREFIX_COMMON
							+ CONFIGURATION_KEY_SENDXSITYPES );
				} catch ( MissingResourceException e ) {
					strSendXsiTypes = STR_LOWER_TRUE;
				}
				
				try{
					strXMLDeclaration =
						bundle.getString(CONFIGRATION_KEY_PREFIX_COMMON
						 + CONFIGURATION_KEY_SENDXMLDECLARATION );
				} catch ( MissingResourceException e ) {
					strXMLDeclaration = STR_LOWER_TRUE;
				}
				
				// The value is parsed only to validate it, and the original text is what gets
				// stored. For example, "60000" or "0" is kept, while "-5", "abc" or a number
				// beyond int range becomes "300000".
				try{
					strSocketTimeout =
						bundle.getString(CONFIGRATION_KEY_PREFIX_APP
							+ CONFIGURATION_KEY_SOCKETTIMEOUT );
					try{
						int iSocketTimeout = Integer.parseInt(strSocketTimeout);
						if(iSocketTimeout < 0){
							strSocketTimeout = DEFAULT_SOCKET_TIMEOUT;
						}
					}catch(Exception e){
						strSocketTimeout = DEFAULT_SOCKET_TIMEOUT; 
					}
				} catch ( MissingResourceException e ) {
					strSocketTimeout = DEFAULT_SOCKET_TIMEOUT;
				}
						
				try {
					strPRFTraceLevel = bundle.getString(CONFIGRATION_KEY_PREFIX_COMMON
						+	CONFIGURATION_KEY_PRFTRACELEVEL);
				} catch (MissingResourceException e) {
					strPRFTraceLevel = STR_PRFTRACELEVEL_ALL;
				}
				
				// This key uses the logger prefix, giving "c4web.logger.aplog_error_record", even
				// though the prf trace level just above uses the common prefix.
				try {
					strErrorRecord = bundle.getString(CONFIGRATION_KEY_PREFIX
						+	CONFIGURATION_KEY_ERRORRECORD);
				} catch (MissingResourceException e) {
					strErrorRecord = STR_ERROR_RECORD_NONE;
				}
			}

			// Values are stored under their short names, without the prefixes used for lookup.
			// Null values, such as absent proxy settings or an unset home, are passed through to
			// setData.
			l_propdata = new C4PropData();
			l_propdata.setData(CONFIGRATION_KEY_LOGDIR, strLogDir);
			l_propdata.setData(CONFIGRATION_KEY_LOGPREFIX, strLogPrefix);
			l_propdata.setData(CONFIGRATION_KEY_LOGLEVEL, strLogLevel);
			l_propdata.setData(CONFIGRATION_KEY_LOGNUM, strLogNum);
			l_propdata.setData(CONFIGRATION_KEY_LOGSIZE, strLogSize);
			l_propdata.setData(CONFIGRATION_KEY_APLOGLEVEL, strAPLogLevel);
			l_propdata.setData(CONFIGURATION_KEY_MAINTAINSESSION, strMaintainSession);
			l_propdata.setData(CONFIGRATION_KEY_APLOGSIZE, strAPLogSize);
			l_propdata.setData(CONFIGRATION_KEY_APLOGNUM, strAPLogNum);
			
			l_propdata.setData(CONFIGURATION_KEY_DOMULTIREFS, strDoMultiRefs);
			l_propdata.setData(CONFIGURATION_KEY_ENABLESOAPHEADERCHECK
					, strEnableHeaderCheck);
			l_propdata.setData(CONFIGURATION_KEY_SENDXSITYPES, strSendXsiTypes);
			l_propdata.setData(CONFIGURATION_KEY_SENDXMLDECLARATION, strXMLDeclaration);
			l_propdata.setData(CONFIGURATION_KEY_SOCKETTIMEOUT, strSocketTimeout);
			l_propdata.setData(CONFIGURATION_KEY_PROXYHOST, strProxyHost);
			l_propdata.setData(CONFIGURATION_KEY_NONPROXYHOSTS, strNonProxyHosts);
			l_propdata.setData(CONFIGURATION_KEY_PROXYPORT, strProxyPort);
			l_propdata.setData(CONFIGURATION_KEY_PROXYUSER, strProxyUser);
			l_propdata.setData(CONFIGURATION_KEY_PROXYPASSWORD, strProxyPassword);
			l_propdata.setData(CONFIGURATION_KEY_PRFTRACELEVEL, strPRFTraceLevel);
			l_propdata.setData(CONFIGURATION_KEY_ERRORRECORD, strErrorRecord);
		} catch ( Exception e ) {
		}

		// The result is null only when the outer catch fired before l_propdata was constructed.
		return l_propdata;
	}

	/**
	 * Creates the singleton lazily with double-checked locking. The unlocked first test avoids
	 * taking the lock after creation. The second test inside the lock stops two threads that both
	 * saw null from each creating an instance. Because cs_instance is volatile, threads that skip
	 * the lock still see a fully constructed object.
	 */
	public static C4PropertyImpl instance() {
		if(cs_instance == null){
			synchronized (C4PropertyImpl.class)
			{
				if(cs_instance == null){
					cs_instance = new C4PropertyImpl();
				}
			}
		}
		return cs_instance;
	}

	/**
	 * This field is declared after instance(), but static initializers run at class initialization
	 * whatever their position relative to methods, so the order is harmless.
	 */
	private static volatile C4PropertyImpl cs_instance = null;

	/**
	 * Builds server settings for name a_ns from <prirelia.home>/c4web/conf/c4websv.cfg. Returns
	 * null when a_ns is null, when prirelia.home is unset, or when an uncaught exception occurs.
	 * An empty a_ns reads global keys such as "c4web.logger.log_level". Any other a_ns reads
	 * scoped keys: for "app1" that is "c4web.logger.app1.log_level".
	 */
	private C4PropData initServer( String a_ns ) {

		C4PropData l_propdata = null;

		if (a_ns != null) {


			try {
				// The instance field is overwritten on every call. When the property is unset, the
				// method builds nothing and returns null.
				cs_cosmihome = System.getProperty( COSMI_HOME_DIR );
				if (cs_cosmihome != null) {
					// Defaults are assigned before the file is read, so a load that fails inside
					// the inner try still leaves usable values to store.
					String strLogLevel = STR_DEFAULT_TRACE_LEVEL;
					String strLogDir = cs_cosmihome + PATH_SEPARATOR
										+ C4WEB_HOME + PATH_SEPARATOR + "logs";
					String strLogNum = STR_DEFAULT_TRACE_NUM;
					String strLogSize = STR_DEFAULT_TRACE_SIZE;
					String strLogPrefix = a_ns;
					String strAPLogLevel = STR_DEFAULT_TRACE_LEVEL;
					String strAPLogSize = STR_DEFAULT_TRACE_SIZE;
					String strAPLogNum = STR_DEFAULT_TRACE_NUM;
					String strDoMultiRefs = STR_LOWER_FALSE;
					String strFaultOmitSOAPAction = STR_LOWER_TRUE;
					// This value has no pre-load default. If the file cannot be read it is stored
					// as null, whereas a loaded file yields "true" when neither header-check key
					// is present.
					String strEnableSOAPHeaderCheck = null;
					String strSendXsiTypes = STR_LOWER_TRUE;
					String strXMLDeclaration = STR_LOWER_TRUE;
					String strProxyHost = null;
					String strNonProxyHosts = null;
					String strProxyPort = null;		
					String strProxyUser = null;		
					String strProxyPassword = null;		
					String strMaintainSession = STR_LOWER_FALSE;
					String strSocketTimeout = DEFAULT_SOCKET_TIMEOUT;

					// The relative path is computed up front but is used only as the default
					// log_file_prefix of a non-empty scope.
					String strRelativePath =C4ComUtils.getRelativePath(a_ns);

					String strAttachmentFileSize 
						= STR_DEFAULT_MAXATTACHMENTFILESIZE;
					String strAttachmentFileCount
						= STR_DEFAULT_MAXATTACHMENTCOUNT;
					String strFileBodyEncoding 
						= STR_DEFAULT_FILEBODYENCODING;

					String strAttachmentDeleteByTime
						= STR_DEFAULT_ATTACHMENTFILEDELETEBYTIME;
					String strAttachmentTempDir 
						= null;

					// The attachment temp directory defaults to <install path>/attachments. When
					// the install path is null it becomes the empty string, so the stored value is
					// never null unless the file supplies it.
					String strDefaultAttachmentTempDir
						= C4ComUtils.getC4webInstallPath();
					if(strDefaultAttachmentTempDir != null){
						strDefaultAttachmentTempDir = strDefaultAttachmentTempDir 
							+ PATH_SEPARATOR + "attachments";
					} else {
						strDefaultAttachmentTempDir = "";
					}
					strAttachmentTempDir = strDefaultAttachmentTempDir;
					// These two stay null if the file fails to load; after a successful load they
					// default to ALL and NONE.
					String strPRFTraceLevel = null;
					String strErrorRecord = null;

					cs_csoapcfgfile = cs_cosmihome + PATH_SEPARATOR
											+ C4WEB_HOME + PATH_SEPARATOR + "conf" +
													PATH_SEPARATOR + SERVER_CONFIGRATION_FILE;

					try {
						Properties prop = new Properties();

						// The try-with-resources block closes the stream whether load succeeds or
						// throws. An IOException from load is not one of the inner catches, so it
						// reaches the outer catch and the method returns null.
						try (FileInputStream l_in = new FileInputStream(cs_csoapcfgfile)) {
							prop.load(l_in);
						}

						// Unscoped lookups use Properties.getProperty with a default, so a key
						// missing from the file takes the same value as before the load. The log
						// prefix is the exception: it becomes "ROOT" here.
						if(a_ns.equals("")){
							strLogLevel = prop.getProperty(
								CONFIGRATION_KEY_PREFIX + 
								CONFIGRATION_KEY_LOGLEVEL, STR_DEFAULT_TRACE_LEVEL);
							strLogDir = prop.getProperty(
								CONFIGRATION_KEY_PREFIX + 
								CONFIGRATION_KEY_LOGDIR, cs_cosmihome + PATH_SEPARATOR
										+ C4WEB_HOME + PATH_SEPARATOR + "logs");
							strLogNum = prop.getProperty(
								CONFIGRATION_KEY_PREFIX + 
								CONFIGRATION_KEY_LOGNUM, STR_DEFAULT_TRACE_NUM);
							strLogSize = prop.getProperty(
								CONFIGRATION_KEY_PREFIX + 
								CONFIGRATION_KEY_LOGSIZE, STR_DEFAULT_TRACE_SIZE);
							// The unscoped default prefix is "ROOT" rather than the empty scope
							// name.
							strLogPrefix = prop.getProperty(
								CONFIGRATION_KEY_PREFIX + 
								CONFIGRATION_KEY_LOGPREFIX, "ROOT");
							strAPLogLevel = prop.getProperty(
								CONFIGRATION_KEY_PREFIX + 
								CONFIGRATION_KEY_APLOGLEVEL, STR_DEFAULT_TRACE_LEVEL);
							strAPLogSize = prop.getProperty(
								CONFIGRATION_KEY_PREFIX + 
								CONFIGRATION_KEY_APLOGSIZE, STR_DEFAULT_TRACE_SIZE);
							strAPLogNum = prop.getProperty(
								CONFIGRATION_KEY_PREFIX + 
								CONFIGRATION_KEY_APLOGNUM, STR_DEFAULT_TRACE_NUM);
							strDoMultiRefs = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_COMMON + 
								CONFIGURATION_KEY_DOMULTIREFS,
								 STR_LOWER_FALSE);
							strFaultOmitSOAPAction = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_SERVER + 
								CONFIGRATION_KEY_FAULTOMITSOAPACTION,
								STR_LOWER_TRUE);
							// A common value of exactly "true" or "false" wins. Any other common
							// value is replaced by the server-prefixed value when one exists, and
							// is otherwise kept. For example, common "yes" with server "false"
							// gives "false", and common "yes" with no server key gives "yes".
							strEnableSOAPHeaderCheck = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_COMMON + 
								CONFIGURATION_KEY_ENABLESOAPHEADERCHECK);
							// a non-boolean common value falls back to the server-prefixed key
							if(strEnableSOAPHeaderCheck != null){
								if(!strEnableSOAPHeaderCheck.equals(STR_LOWER_TRUE)){
									if(!strEnableSOAPHeaderCheck.equals(STR_LOWER_FALSE)){
										String strWorkCheck = 
											prop.getProperty(
												CONFIGRATION_KEY_PREFIX_SERVER + 
												CONFIGURATION_KEY_ENABLESOAPHEADERCHECK);
										if(strWorkCheck != null){
											strEnableSOAPHeaderCheck = strWorkCheck;
										}
									}
								}
							} else {
								// With no common key, the server-prefixed key is used, and "true"
								// applies when it is absent too.
								strEnableSOAPHeaderCheck = 
									prop.getProperty(
										CONFIGRATION_KEY_PREFIX_SERVER + 
										CONFIGURATION_KEY_ENABLESOAPHEADERCHECK, STR_LOWER_TRUE);
							}
							strSendXsiTypes = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_COMMON + 
								CONFIGURATION_KEY_SENDXSITYPES, STR_LOWER_TRUE);
							strXMLDeclaration = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_COMMON +
								CONFIGURATION_KEY_SENDXMLDECLARATION, STR_LOWER_TRUE);
							strAttachmentFileSize = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_ATTACHMENT +
								CONFIGURATION_KEY_MAXATTACHMENTFILESIZE,
								STR_DEFAULT_MAXATTACHMENTFILESIZE);	
							strAttachmentFileCount = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_ATTACHMENT +
								CONFIGURATION_KEY_MAXATTACHMENTCOUNT,
								STR_DEFAULT_MAXATTACHMENTCOUNT);	
							strFileBodyEncoding = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_ATTACHMENT +
								CONFIGURATION_KEY_FILEBODYENCODING,
								STR_DEFAULT_FILEBODYENCODING);
							// The fallback is the install-path directory computed above, which may
							// be the empty string.
							strAttachmentTempDir = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_ATTACHMENT +
								CONFIGURATION_KEY_ATTACHMENTTEMPDIRECTORY,
								strDefaultAttachmentTempDir);
							strAttachmentDeleteByTime = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_ATTACHMENT +
								CONFIGURATION_KEY_ATTACHMENTFILEDELETEBYDATE,
								STR_DEFAULT_ATTACHMENTFILEDELETEBYTIME);
							strProxyHost = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_APP +
								CONFIGURATION_KEY_PROXYHOST, null);	
							strNonProxyHosts = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_APP +
								CONFIGURATION_KEY_NONPROXYHOSTS, null);	
							strProxyPort = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_APP +
								CONFIGURATION_KEY_PROXYPORT, null);	
							strProxyUser = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_APP +
								CONFIGURATION_KEY_PROXYUSER, null);	
							strProxyPassword = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_APP +
								CONFIGURATION_KEY_PROXYPASSWORD, null);	
							strMaintainSession = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_APP +
								CONFIGURATION_KEY_MAINTAINSESSION, STR_LOWER_FALSE);	
							// This text is stored without the range check that initClient applies.
							strSocketTimeout = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_APP +
								CONFIGURATION_KEY_SOCKETTIMEOUT, DEFAULT_SOCKET_TIMEOUT);	
							strPRFTraceLevel = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_COMMON +
								CONFIGURATION_KEY_PRFTRACELEVEL, STR_PRFTRACELEVEL_ALL);
							strErrorRecord = prop.getProperty(
								CONFIGRATION_KEY_PREFIX +
								CONFIGURATION_KEY_ERRORRECORD, STR_ERROR_RECORD_NONE);

						} else {

							// Scoped keys put the scope and a dot after the prefix, so scope
							// "app1" reads "c4web.logger.app1.log_level". A missing scoped key
							// takes the built-in default; it does not fall back to the unscoped
							// key.
							strLogLevel = prop.getProperty(
								CONFIGRATION_KEY_PREFIX + a_ns + "." + 
								CONFIGRATION_KEY_LOGLEVEL ,STR_DEFAULT_TRACE_LEVEL);
							strLogDir = prop.getProperty(
								CONFIGRATION_KEY_PREFIX + a_ns + "." +
								CONFIGRATION_KEY_LOGDIR, cs_cosmihome + PATH_SEPARATOR
									+ C4WEB_HOME + PATH_SEPARATOR + "logs");
							strLogNum = prop.getProperty(
								CONFIGRATION_KEY_PREFIX + a_ns + "." + 
								CONFIGRATION_KEY_LOGNUM, STR_DEFAULT_TRACE_NUM);
							strLogSize = prop.getProperty(
								CONFIGRATION_KEY_PREFIX + a_ns + "." + 
								CONFIGRATION_KEY_LOGSIZE, STR_DEFAULT_TRACE_SIZE);
							// The default prefix for a scope is C4ComUtils.getRelativePath(a_ns),
							// computed earlier.
							strLogPrefix = prop.getProperty(
								CONFIGRATION_KEY_PREFIX + a_ns + "." +
								CONFIGRATION_KEY_LOGPREFIX, strRelativePath);
							strAPLogLevel = prop.getProperty(
								CONFIGRATION_KEY_PREFIX + a_ns + "." + 
								CONFIGRATION_KEY_APLOGLEVEL,STR_DEFAULT_TRACE_LEVEL);
							strAPLogSize = prop.getProperty(
								CONFIGRATION_KEY_PREFIX + a_ns + "." + 
								CONFIGRATION_KEY_APLOGSIZE, STR_DEFAULT_TRACE_SIZE);
							strAPLogNum = prop.getProperty(
								CONFIGRATION_KEY_PREFIX + a_ns + "." +
								CONFIGRATION_KEY_APLOGNUM, STR_DEFAULT_TRACE_NUM);
							strDoMultiRefs = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_COMMON + a_ns + "." +
								CONFIGURATION_KEY_DOMULTIREFS,
								 STR_LOWER_FALSE);
							strFaultOmitSOAPAction = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_SERVER + a_ns + "." +
								CONFIGRATION_KEY_FAULTOMITSOAPACTION,
								STR_LOWER_TRUE);
							// The header check follows the same resolution as the unscoped branch,
							// but every key involved carries the scope.
							strEnableSOAPHeaderCheck = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_COMMON + a_ns 
								+ "." + CONFIGURATION_KEY_ENABLESOAPHEADERCHECK);
							// a non-boolean common value falls back to the server-prefixed key
							if(strEnableSOAPHeaderCheck != null){
								if(!strEnableSOAPHeaderCheck.equals(STR_LOWER_TRUE)){
									if(!strEnableSOAPHeaderCheck.equals(STR_LOWER_FALSE)){
										String strWork = 
											prop.getProperty(
												CONFIGRATION_KEY_PREFIX_SERVER + a_ns 
												+ "." + CONFIGURATION_KEY_ENABLESOAPHEADERCHECK);
										if(strWork != null){
											strEnableSOAPHeaderCheck = strWork;
										}
									}
								}
							} else {
								strEnableSOAPHeaderCheck = 
									prop.getProperty(
										CONFIGRATION_KEY_PREFIX_SERVER +  a_ns +
										"." + CONFIGURATION_KEY_ENABLESOAPHEADERCHECK, 
										STR_LOWER_TRUE);
							}
							strSendXsiTypes = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_COMMON + a_ns + "." +
								CONFIGURATION_KEY_SENDXSITYPES, STR_LOWER_TRUE);
							strXMLDeclaration = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_COMMON + a_ns + "." +
								CONFIGURATION_KEY_SENDXMLDECLARATION, STR_LOWER_TRUE);
							strAttachmentFileSize = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_ATTACHMENT + a_ns + "."
								+ CONFIGURATION_KEY_MAXATTACHMENTFILESIZE,
								STR_DEFAULT_MAXATTACHMENTFILESIZE);	
							strAttachmentFileCount = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_ATTACHMENT + a_ns + "."
								+ CONFIGURATION_KEY_MAXATTACHMENTCOUNT,
								STR_DEFAULT_MAXATTACHMENTCOUNT);	
							strFileBodyEncoding = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_ATTACHMENT + a_ns + "."
								+ CONFIGURATION_KEY_FILEBODYENCODING,
								STR_DEFAULT_FILEBODYENCODING);	
							strAttachmentTempDir = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_ATTACHMENT + a_ns + "."
								+ CONFIGURATION_KEY_ATTACHMENTTEMPDIRECTORY,
								strDefaultAttachmentTempDir);	
							strAttachmentDeleteByTime = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_ATTACHMENT + a_ns + "."
								+ CONFIGURATION_KEY_ATTACHMENTFILEDELETEBYDATE,
								STR_DEFAULT_ATTACHMENTFILEDELETEBYTIME);
							strProxyHost = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_APP + a_ns + "."
								+ CONFIGURATION_KEY_PROXYHOST, null);	
							strNonProxyHosts = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_APP + a_ns + "."
								+ CONFIGURATION_KEY_NONPROXYHOSTS, null);	
							strProxyPort = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_APP + a_ns + "."
								+ CONFIGURATION_KEY_PROXYPORT, null);	
							strProxyUser = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_APP + a_ns + "."
								+ CONFIGURATION_KEY_PROXYUSER, null);	
							strProxyPassword = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_APP + a_ns + "."
								+ CONFIGURATION_KEY_PROXYPASSWORD, null);
							strMaintainSession = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_APP + a_ns + "."
								+ CONFIGURATION_KEY_MAINTAINSESSION, STR_LOWER_FALSE);	
							strSocketTimeout = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_APP + a_ns + "."
								+ CONFIGURATION_KEY_SOCKETTIMEOUT,
								 DEFAULT_SOCKET_TIMEOUT);
							strPRFTraceLevel = prop.getProperty(
								CONFIGRATION_KEY_PREFIX_COMMON + a_ns + "." +
								CONFIGURATION_KEY_PRFTRACELEVEL, STR_PRFTRACELEVEL_ALL);
							strErrorRecord = prop.getProperty(
								CONFIGRATION_KEY_PREFIX + a_ns + "." +
								CONFIGURATION_KEY_ERRORRECORD, STR_ERROR_RECORD_NONE);
						}
					} catch (FileNotFoundException e) {
					} catch (SecurityException e) {
					} catch (MissingResourceException e) {
					} catch (NullPointerException e) {
					}								

					// Built whenever prirelia.home is set, even if the file load failed, so only
					// the outer catch yields null.
					l_propdata = new C4PropData();

					// Stored keys are short names whatever the scope, so readers of C4PropData
					// cannot tell scoped data from unscoped data.
					l_propdata.setData(CONFIGRATION_KEY_LOGDIR, strLogDir);
					l_propdata.setData(CONFIGRATION_KEY_LOGPREFIX, strLogPrefix);
					l_propdata.setData(CONFIGRATION_KEY_LOGLEVEL, strLogLevel);
					l_propdata.setData(CONFIGRATION_KEY_LOGNUM, strLogNum);
					l_propdata.setData(CONFIGRATION_KEY_LOGSIZE, strLogSize);
					l_propdata.setData(CONFIGRATION_KEY_APLOGLEVEL, strAPLogLevel);
					l_propdata.setData(CONFIGRATION_KEY_APLOGSIZE, strAPLogSize);
					l_propdata.setData(CONFIGRATION_KEY_APLOGNUM, strAPLogNum);

					l_propdata.setData(CONFIGURATION_KEY_DOMULTIREFS, strDoMultiRefs);
					// Only server data carries fault_omit_soapaction; initClient never sets it.
					l_propdata.setData(CONFIGRATION_KEY_FAULTOMITSOAPACTION,
						 strFaultOmitSOAPAction);
				
					l_propdata.setData(CONFIGURATION_KEY_ENABLESOAPHEADERCHECK,
						strEnableSOAPHeaderCheck);

					l_propdata.setData(CONFIGURATION_KEY_SENDXSITYPES, strSendXsiTypes);
					l_propdata.setData(CONFIGURATION_KEY_SENDXMLDECLARATION, strXMLDeclaration);
					l_propdata.setData(CONFIGURATION_KEY_MAXATTACHMENTFILESIZE, strAttachmentFileSize);
					l_propdata.setData(CONFIGURATION_KEY_MAXATTACHMENTCOUNT, strAttachmentFileCount);
					l_propdata.setData(CONFIGURATION_KEY_FILEBODYENCODING, strFileBodyEncoding);
					l_propdata.setData(CONFIGURATION_KEY_ATTACHMENTTEMPDIRECTORY
						 , strAttachmentTempDir);
					l_propdata.setData(CONFIGURATION_KEY_ATTACHMENTFILEDELETEBYDATE
						 , strAttachmentDeleteByTime);
					l_propdata.setData(CONFIGURATION_KEY_PROXYHOST, strProxyHost);	
					l_propdata.setData(CONFIGURATION_KEY_NONPROXYHOSTS, strNonProxyHosts);	
					l_propdata.setData(CONFIGURATION_KEY_PROXYPORT, strProxyPort);	
					l_propdata.setData(CONFIGURATION_KEY_PROXYUSER, strProxyUser);	
					l_propdata.setData(CONFIGURATION_KEY_PROXYPASSWORD, strProxyPassword);	
					l_propdata.setData(CONFIGURATION_KEY_MAINTAINSESSION, strMaintainSession);
					l_propdata.setData(CONFIGURATION_KEY_SOCKETTIMEOUT, strSocketTimeout);
					l_propdata.setData(CONFIGURATION_KEY_PRFTRACELEVEL, strPRFTraceLevel);
					l_propdata.setData(CONFIGURATION_KEY_ERRORRECORD, strErrorRecord);
				}
			} catch (Exception e) {
			}
		}

		return l_propdata;
	}

	/**
	 * Loads and stores settings for a_cname once: the client's for CLIENT_CONFIGRATION_FILE, the
	 * server's for any other name. Does nothing for null or for a name
	 * already present. A failed load stores nothing, so a later call tries again.
	 */
	public void addEntry( String a_cname ) {

		C4PropData l_propdata = null;

		if ((a_cname != null) && (!isPropExist( a_cname ))) {

			// Only the exact name "c4webcl" selects the client loader. Every other string,
			// including the empty string, is treated as a server scope.
			l_propdata = CLIENT_CONFIGRATION_FILE.equals( a_cname ) ? initClient() : initServer( a_cname );
			if (l_propdata != null) {
				// The entry is keyed by the name as passed, so "app1" and the empty scope are
				// cached separately.
				cs_propInstances.put( a_cname, l_propdata );
			}
		}
	}

	/**
	 * Replaces the shared logger on every call and then returns the singleton. The enter/exit
	 * trace pair is written only when WARN is enabled.
	 */
	public static C4PropertyImpl getInstance() {
		log = LogFactory.getLog( C4PropertyImpl.class.getName());
		if (log.isWarnEnabled()) {
			log.putMethodEnter(10, "C4Property::getInstance");
			log.putMethodExit(10, "C4Property::getInstance");
		}

    return instance();
	}

  /**
   * Writes one value into the C4PropData reached through LogKey.getKey(), preferring clProp over
   * svProp; cs_propInstances is not consulted. A null key or value is logged as an error and
   * ignored. When there is no LogKeyData, or neither data object is set, nothing is written.
   */
  public void setProperty(String key, String value) {
    if (log == null) {
      log = LogFactory.getLog( C4PropertyImpl.class.getName());
    }
    try {
      if (log.isWarnEnabled()) {
        log.putMethodEnter(10, "C4Property::setProperty");
        log.putArgument(10, "C4Property", "setProperty", "key", key);
      }
      if (key == null) {
        if (log.isWarnEnabled()) {
          log.putError(10,
                       Messages.getMessage("c4webKDCCE000607",
                                           new String[] {
                                           "C4Property",
                                           "setProperty", "key"}));
        }
        return;
      }
      if (value == null) {
        if (log.isWarnEnabled()) {
          log.putError(10,
                       Messages.getMessage("c4webKDCCE000607",
                                           new String[] {
                                           "C4Property",
                                           "setProperty", "value"}));
        }
        return;
      }
      // The key and value are logged outside the isWarnEnabled guard. For proxy_user and
      // proxy_password, the value is replaced by a fixed mask.
      log.putLog("C4Property::setProperty key", key);
      if (CONFIGURATION_KEY_PROXYUSER.equals(key)
          || CONFIGURATION_KEY_PROXYPASSWORD.equals(key)) {
        log.putLog("C4Property::setProperty value", "XXXXXXXX");
      }
      else {
        log.putLog("C4Property::setProperty value", value);
      }
	    if(key == null){
		   return;
	    } else {

		    LogKeyData logKeyData = null;
		    C4PropData propData = null;
	
		    // svProp is used only when clProp is null.
		    logKeyData = LogKey.getKey();
		    if ( logKeyData != null )
		    {
		      propData = logKeyData.clProp;
		      if ( propData == null )
		      {
			propData = logKeyData.svProp;
		      }
		    }
	
		    if(propData != null){
			    propData.setData(key,value);
		    }
	    }
    } finally {
      // The finally block writes the exit trace on every return path, including the early returns
      // for null arguments.
      if (log.isWarnEnabled()) {
        log.putMethodExit(10, "C4Property::setProperty");
      }
    }
  }

  /**
   * A traced wrapper around getPropertyPrivate. A null key logs an error and returns null, and the
   * exit trace is written in finally either way.
   */
  public String getProperty(String key) {
    if (log == null) {
      log = LogFactory.getLog( C4PropertyImpl.class.getName());
    }
    try {
      if (log.isWarnEnabled()) {
        log.putMethodEnter(10, "C4Property::getProperty");
        log.putArgument(10, "C4Property", "getProperty", "key", key);
      }
      if (key == null) {
        if (log.isWarnEnabled()) {
          log.putError(10,
                       Messages.getMessage("c4webKDCCE000607",
                                           new String[] {
                                           "C4Property",
                                           "getProperty", "key"}));
        }
        return null;
      }



      if (!(CONFIGURATION_KEY_SENDXMLDECLARATION.equals(key)
          || CONFIGURATION_KEY_MAXATTACHMENTFILESIZE.equals(key)
          || CONFIGURATION_KEY_MAXATTACHMENTCOUNT.equals(key))) {
        log.putLog("C4Property::getProperty key", key);
      }


      return getPropertyPrivate(key);
    } finally {
      if (log.isWarnEnabled()) {
        log.putMethodExit(10, "C4Property::getProperty");
      }
    }
  }

	/**
	 * Performs the lookup without tracing. It returns null when the key is null, when
	 * LogKey.getKey() gives no data, or when both clProp and svProp are null. Otherwise it returns
	 * the result of getData for the short key name.
	 */
	public String getPropertyPrivate(String key){
		if (log == null) {
			log = LogFactory.getLog( C4PropertyImpl.class.getName());
		}
		if(key == null){
			return null;
		} else {

			LogKeyData logKeyData = null;
			C4PropData propData = null;

			logKeyData = LogKey.getKey();
			if ( logKeyData != null )
			{
				propData = logKeyData.clProp;
				if ( propData == null )
				{
					propData = logKeyData.svProp;
				}
			}

			if(propData == null){
				return null;
			}
			return propData.getData(key);
		}
	}
	
	/**
	 * Returns the cached data for a name stored by addEntry or put, or null when the name is
	 * absent. A null a_id throws NullPointerException from Hashtable.containsKey.
	 */
	public C4PropData getPropData(String a_id)
	{
		if (cs_propInstances.containsKey( a_id )) 
		{
			return (C4PropData)cs_propInstances.get(a_id);
		} 
		else 
		{
      return null;
    }
  }

	/**
	 * Reads the default trace count and size from <prirelia.home>/c4web/conf/c4webcom.cfg. Each
	 * value tries the "c4web.logger." key first, then the "com.prirelia.c4web.option." key. When
	 * home is unset or the file is missing, "2" and "2097152" are kept. When the file loads but
	 * neither key is present, the stored value is null, not the default.
	 */
	public static C4PropData initCommon() {
		C4PropData l_propdata = null;
		String strLogNum = STR_DEFAULT_TRACE_NUM;
		String strLogSize = STR_DEFAULT_TRACE_SIZE;
		// No instance fields are touched, so this static method can run before or without the
		// singleton.
		try {
			String l_cosmihome = 
				System.getProperty( COSMI_HOME_DIR );
			if ( l_cosmihome != null ) {
				String l_csoapcfgfile = l_cosmihome
											+ PATH_SEPARATOR + C4WEB_HOME
											+ PATH_SEPARATOR + "conf"
											+ PATH_SEPARATOR + "c4webcom.cfg";

				try {
					Properties prop = new Properties();

					try ( FileInputStream l_in = new FileInputStream( l_csoapcfgfile ) ) {
						prop.load( l_in );
					}
					
					// For example, a file holding only com.prirelia.c4web.option.defaultTraceNum=4
					// gives a count of "4" and a size of null.
					strLogNum = prop.getProperty(
							CONFIGRATION_KEY_PREFIX +
							CONFIGURATION_KEY_DEFAULTTRACENUM );
					if (strLogNum == null) {
						strLogNum = prop.getProperty(
								STR_COMMON_DEFAULTTRACENUM );
					}
							
					strLogSize = prop.getProperty(
							CONFIGRATION_KEY_PREFIX +
							CONFIGURATION_KEY_DEFAULTTRACESIZE );
					
					if (strLogSize == null) {
						strLogSize = prop.getProperty(
								STR_COMMON_DEFAULTTRACESIZE );
					}
							
				} catch (FileNotFoundException e) {
				} catch (SecurityException e) {
				} catch (MissingResourceException e) {
				} catch (NullPointerException e) {
				}								
			}

			// The data is built whether or not home is set. The method returns null only when the
			// outer catch fires, for instance on an IOException from load, which the inner catches
			// do not handle.
			l_propdata = new C4PropData();
			l_propdata.setData( CONFIGURATION_KEY_DEFAULTTRACENUM, 
														strLogNum );
			l_propdata.setData( CONFIGURATION_KEY_DEFAULTTRACESIZE, 
														strLogSize );

		} catch ( Exception e ) {
		}

		return l_propdata;
	}

	/**
	 * Dropping an entry lets the next addEntry for that name load it again. A null key throws
	 * NullPointerException from Hashtable.
	 */
	public void remove(String a_pathKey)
	{
		cs_propInstances.remove( a_pathKey );
	}
	
	/**
	 * Stores or replaces an entry without loading anything, so a later addEntry for the same name
	 * does nothing. Hashtable rejects a null key or value with NullPointerException.
	 */
	public void put(String a_pathKey, C4PropData prop)
	{
		cs_propInstances.put( a_pathKey, prop );
	}

	/**
	 * addEntry calls this to skip names already cached. A null pathKey throws NullPointerException
	 * from Hashtable.containsKey.
	 */
	public boolean isPropExist(String pathKey)
	{
		if( cs_propInstances.containsKey( pathKey ) )
		{
			return true;
		}
		return false;
	}
}
