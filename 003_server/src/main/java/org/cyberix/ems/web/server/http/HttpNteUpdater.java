/*
 * Drives a firmware upgrade of a network device through its web interface, using Apache HttpClient
 * with a fixed Basic Authorization header. An init overload first records the target host; the
 * three-argument one also resolves the image path under the TFTP server root. Both then build the
 * client if none exists. getDeviceVersion, updateFirmware and rebootDevice each send a GET or
 * multipart POST to a fixed CGI path on that host, turn connection errors and any status line
 * without "200 OK" into CyberixException, and read the reply as UTF-8 text. An upgrade counts as
 * accepted when the reply holds a refresh tag, and a reboot request follows it; shutdown releases
 * the client.
 */
package org.cyberix.ems.web.server.http;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.NoRouteToHostException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.tftp.TFtpServerConfig;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.pon_ont_rg.OntRgUpdater;
import org.cyberix.ems.web.server.module.tftp.TFtpServerModule;

/**
 * Обновление прошивки оборудования через HTTP протокол.
 */
public class HttpNteUpdater extends OntRgUpdater {
	//---------------------------------------------------------------------------------------------
	// ------------------------------------------- Constants ---------------------------------------
	//---------------------------------------------------------------------------------------------
	/** Логин. */
	private static final String LOGIN = "admin";

	/** Пароль. */
	private static final String PASSWORD = "PASSWORD_PLACEHOLDER";

	/** Закодированный строку логин+пароль. */
	private static final String PREPARED_AUTH_DATA = "Basic " + "AUTH_DATA_PLACEHOLDER";

	/** URL для обновления прошивки. */
	private static final String URL_FOR_UPDATE = "/cgi-bin/webif/admin/system-upgrade.sh";

	/** Дополнение к URL для перезагрузки. */
	private static final String URL_FOR_REBOOT = "/cgi-bin/webif/admin/reboot.sh";

	/** URL для запроса версии ПО. */
	private static final String URL_GET_VERSION = "/cgi-bin/webif/admin/info.sh";

	/** Константа протокола. */
	private static final String PROTO_STR = "http://";


	//---------------------------------------------------------------------------------------------
	// ------------------------------------------- Variables ---------------------------------------
	//---------------------------------------------------------------------------------------------
	/** IP адрес устройства. */
	private String Host = "192.168.0.1";

	/** Имя файла образа ПО. */
	private String UpdateFilename = null;

	/** Перезагрузить после обновления ПО? *. */
	private boolean RebootAfterUpdate = true;

	/**
	 * Stays null until internalInit runs. Requests made before that fail inside execute and are
	 * wrapped as CyberixException.
	 */
	private DefaultHttpClient HttpClient = null;

	//---------------------------------------------------------------------------------------------
	//------------------------------------------- Constructors ------------------------------------
	//---------------------------------------------------------------------------------------------
	public HttpNteUpdater(Logger log) {
		// Host keeps its field default until init or setHost replaces it, and no HTTP client
		// exists until an init call builds one.
		super(log);
	}

	// ---------------------------------------------------------------------------------------------
	// ------------------------------------------- Test section ------------------------------------
	// ---------------------------------------------------------------------------------------------
	public static void main( String[] args) throws Exception {
		// Standalone entry point that uses the shared http logger and runs a single version query.
		HttpNteUpdater updater = new HttpNteUpdater( LogWriter.http);

		// The helper initialises, queries and shuts down in turn, and it logs any failure instead
		// of throwing it.
		updater.getVersionDebugCommand();
	}


	/**
	 * Returns the text between the upgrade-status heading and the next closing div, trimmed, or
	 * null when either marker is missing. A heading found at index 0 also yields null, because the
	 * test is begin > 0.
	 */
	private static String getUpdateStatusString( String messageBody) {
		String result = null;
		String beginStr = "<h2><img src=/images/upd.jpg align=absmiddle>&nbsp;Обновление программного обеспечения</h2>";
		String endStr = "</div>";
		int begin = messageBody.indexOf( beginStr);
		int end = -1;
		if( begin > 0) {
			end = messageBody.indexOf( endStr, begin);
			if( end > begin) {
				// The slice skips one character after the heading and one before the closing tag.
				// If the heading ends at index 100 and "</div>" starts at 120, substring(101, 119)
				// keeps characters 101 to 118.
				result = messageBody.substring( begin + beginStr.length() + 1, end - 1);
				result = result.trim();
			}
		}
		return result;
	}


	/**
	 * Decodes the whole stream as UTF-8 and returns it as one string, or returns an empty string
	 * for a null stream. Callers pass entity streams here and then call EntityUtils.consume on the
	 * entity.
	 */
	private static String convertStreamToString( InputStream is) throws IOException {
		/*
		 * To convert the InputStream to String we use the Reader.read(char[] buffer)
		 * method. We iterate until the Reader return -1 which means there's no more
		 * data to read. We use the StringWriter class to produce the string.
		 */
		if( is != null) {
			Writer writer = new StringWriter();

			char[] buffer = new char[1024];
			try {
				Reader reader = new BufferedReader( new InputStreamReader( is, "UTF-8"));
				int n;
				while(( n = reader.read( buffer)) != -1) {
					writer.write( buffer, 0, n);
				}
			} finally {
				// Closing in finally releases the stream even when decoding throws; the reader
				// that wraps it is not closed on its own.
				is.close();
			}
			return writer.toString();
		} else {
			return "";
		}
	}


	/**
	 * Manual check of getDeviceVersion against a fixed host. Because shutdown runs in finally, the
	 * client field is cleared whether or not the query succeeds.
	 */
	private void getVersionDebugCommand() {
		String host = "192.168.0.1";
		try {
			this.init( host);

			String version = this.getDeviceVersion();

			this.getLogger().debug( "Запрошена версия устройства. Результат: ", version);
		} catch (Exception ex) {
			this.getLogger().error( "get version error: ", ex);
		} finally {
			this.shutdown();
		}
	}


	/**
	 * Manual check of rebootDevice with the same init, call and shutdown pattern as the version
	 * check.
	 */
	private void rebootDebugCommand() {
		String host = "192.168.0.1";
		try {
			this.init( host);
			this.rebootDevice();
			this.getLogger().debug( "Выслана команда на перезагрузку NTE-RG");
		} catch (Exception ex) {
			this.getLogger().error( "reboot error: ", ex);
		} finally {
			this.shutdown();
		}
	}

	//---------------------------------------------------------------------------------------------
	//------------------------------------------- Interface Methods -------------------------------
	//---------------------------------------------------------------------------------------------
	/**
	 * Инициализация обновления.
	 *
	 * @param host - IP хоста для работы с ним
	 */
	@Override
	public void init( String host) {
		// This overload leaves UpdateFilename untouched, so a path set by an earlier call remains.
		this.Host = host;

		this.getLogger().debug( "HttpNteUpdater.init(", this.Host, ")");

		// internalInit creates a client only when none exists, so calling init again on a live
		// instance reuses the existing connection settings.
		this.internalInit();
	}


	/**
	 * Инициализация обновления.
	 *
	 * @param host     - IP хоста для работы с ним
	 * @param filename - путь к файлу на сервере
	 * @param vlan     - номер VLAN-а
	 */
	@Override
	public void init( String host, String filename, int vlan) {
		// The image path is root, separator, "nte_images", separator and filename. For example, a
		// root of "/srv/tftp" and a filename of "fw.tar" give "/srv/tftp/nte_images/fw.tar".
		this.Host = host;
		String tftpboot = "/tftpboot";
		ServerModule module = Server.getInstance().getModule( "tftpserver");
		// Without a TFTP module and its config, neither the path nor the client is set. A later
		// updateFirmware then fails on the null filename, or on the null client if a path was set
		// earlier.
		if((module != null) && (module instanceof TFtpServerModule) && (module.getConfig() != null)) {
			TFtpServerConfig tFtpServerConfig = (TFtpServerConfig) module.getConfig();
			tftpboot = tFtpServerConfig.getRoot();
			this.UpdateFilename = Convert.concatObj( new Object[]{tftpboot, File.separator, "nte_images", File.separator,
					filename});

			this.getLogger().debug( "HttpNteUpdater.init(", this.Host, ", ", this.UpdateFilename, ")");

			this.internalInit();
		} else {
			this.getLogger().error( "HttpNteUpdater.init(", this.Host, ", ", this.UpdateFilename, ")");
		}
	}


	private void internalInit() {
		// The client is built once per instance, and later init calls reuse it. shutdown() clears
		// this field, so init after shutdown builds a new client.
		if( this.HttpClient == null) {
			// Connect and socket-read timeouts are both 60000 ms, which is 60 seconds. This bounds
			// how long a stalled device can block a request, including the firmware upload.
			HttpParams myParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout( myParams, 60000);
			HttpConnectionParams.setSoTimeout( myParams, 60000);
			HttpConnectionParams.setTcpNoDelay( myParams, true);
			this.HttpClient = new DefaultHttpClient( myParams);
			// The user agent is set on the client's parameters, so it applies to every request
			// this instance sends.
			this.HttpClient.getParams().setParameter( "http.useragent", "Mozilla/3.0 (compatible Cyberix realisation)");

			this.getLogger().debug( "HttpNteUpdater.internalInit. timeout=60 sec");
		}
	}


	/**
	 * Завершения обновления
	 */
	@Override
	public void shutdown() {
		// Shuts down the connection manager and clears the field so that a later init builds a
		// fresh client. A second call does nothing because the field is already null.
		if( this.HttpClient != null) {
			this.HttpClient.getConnectionManager().shutdown();
			this.HttpClient = null;
		}
	}


	/**
	 * Получить версию устройства.
	 */
	@Override
	public String getDeviceVersion() throws CyberixException {
		String result = null;

		// The URL is scheme, host and info path joined as text, so Host must be a bare address or
		// name with no scheme.
		String url = PROTO_STR + this.Host + URL_GET_VERSION;

		this.getLogger().debug( "HttpNteUpdater.getDeviceVersion.Start for : ", this.Host);

		HttpGet httpget;
		try {
			httpget = new HttpGet( url);
			httpget.addHeader( "Authorization", PREPARED_AUTH_DATA);
		} catch (Exception ex) {
			throw new CyberixException( "невозможно создать HTTP GET");
		}

		this.getLogger().debug( "executing request: ", httpget.getRequestLine());
		HttpResponse response;
		try {
			response = this.HttpClient.execute( httpget);
		} catch (UnknownHostException unknownHostException) {
			throw new CyberixException("неправильно задан адрес");
		} catch (NoRouteToHostException noRouteToHostException) {
			throw new CyberixException("хост недоступен");
		} catch (Exception ex) {
			throw new CyberixException( ex.toString());
		}

		// The status line's text form, such as "HTTP/1.1 200 OK", is matched by substring. A 200
		// reply with any other reason phrase therefore goes to the unknown-error branch.
		if (response.getStatusLine().toString().contains("401 Unauthorized")) {
			throw new CyberixException("401 Unauthorized");
		} else if (response.getStatusLine().toString().contains("404 Not Found")) {
			throw new CyberixException("404 Not Found");
		} else if (!response.getStatusLine().toString().contains("200 OK")) {
			throw new CyberixException( null, new Object[]{"Unknown error: ", response.getStatusLine().toString()});
		}

		HttpEntity entity = response.getEntity();
		if( entity == null) {
			throw new CyberixException( "NTE-RG вернул пустую страницу");
		} else {
			String body;
			try {
				InputStream instream = entity.getContent();
				body = convertStreamToString( instream);
			} catch (Exception ex) {
				throw new CyberixException( "NTE-RG вернул повреждённую страницу");
			}

			try {
				// The body is already read at this point, so a consume failure is only logged and
				// the version is still returned.
				EntityUtils.consume( entity);
			} catch (Exception ex) {
				this.getLogger().error( Convert.concatObj( new Object[]{"consume entity error for host: ", this.Host}), ex);
			}

			String beginStr = "<td width=\"40%\">Версия программного обечпечения</td><td width=\"60%\">";
			String endStr = "</td></tr>";

			// Finds the version cell by its exact label markup and takes the text up to the end of
			// that table row.
			int begin = body.indexOf( beginStr);
			int end = -1;
			if( begin > 0) {
				end = body.indexOf( endStr, begin);
				if( end > begin) {
					// As in getUpdateStatusString, one character is dropped on each side and the
					// result is not trimmed. A label ending at 200 with "</td></tr>" at 210 gives
					// substring(201, 209).
					result = body.substring( begin + beginStr.length() + 1, end - 1);
				}
			}

			// A null result covers three cases: the label is absent, the label is at index 0, or
			// no end tag follows it.
			if( result == null) {
				throw new CyberixException( "на странице не найдена версия ПО");
			}
		}

		this.getLogger().debug( "HttpNteUpdater.getDeviceVersion.Finish");
		return result;
	}


	/**
	 * Выслать на RG команду - перезагрузить
	 */
	private void rebootDevice() throws CyberixException {
		String url = "";
		this.getLogger().debug( "HttpNteUpdater.rebootDevice.Start for : ", this.Host);

		// Checked before the request is built so that the URI is never made with a null host.
		if( this.Host == null) {
			throw new CyberixException( "host not defined");
		}

		HttpGet httpget;
		try {
			List<NameValuePair> qparams = new ArrayList<NameValuePair>();
			qparams.add( new BasicNameValuePair( "reboot", "1"));

			// Scheme "http" plus a host string that already carries the path, port -1 meaning
			// none, and query "reboot=1". The result is the reboot script URL with ?reboot=1
			// appended.
			URI getUri = URIUtils.createURI(
					"http", this.Host + URL_FOR_REBOOT, -1, null, URLEncodedUtils.format( qparams, "UTF-8"), null
			);

			httpget = new HttpGet( getUri);
			httpget.addHeader( "Authorization", PREPARED_AUTH_DATA);
		} catch (Exception ex) {
			throw new CyberixException( "невозможно создать HTTP GET, bad url ");
		}

		this.getLogger().debug( "executing request: ", httpget.getRequestLine());
		HttpResponse response;
		try {
			response = this.HttpClient.execute( httpget);
		} catch (UnknownHostException unknownHostException) {
			throw new CyberixException("неправильно задан адрес");
		} catch (NoRouteToHostException noRouteToHostException) {
			throw new CyberixException("хост недоступен");
		} catch (Exception ex) {
			throw new CyberixException( ex.toString());
		}

		// Same status handling as getDeviceVersion, so only a reason phrase containing "200 OK"
		// gets past it.
		if (response.getStatusLine().toString().contains("401 Unauthorized")) {
			throw new CyberixException("401 Unauthorized");
		} else if (response.getStatusLine().toString().contains("404 Not Found")) {
			throw new CyberixException("404 Not Found");
		} else if (!response.getStatusLine().toString().contains("200 OK")) {
			throw new CyberixException( null, new Object[]{"Unknown error: ", response.getStatusLine().toString()});
		}

		this.getLogger().debug( response.getStatusLine().toString());

		HttpEntity resEntity = response.getEntity();

		// Ответ устройства вычитывается и отбрасывается
		try {
			InputStream instream = resEntity.getContent();
			convertStreamToString( instream);
			EntityUtils.consume( resEntity);
		} catch (Exception ex) {
		}

		this.getLogger().debug( "HttpNteUpdater.rebootDevice.Finish");
	}


	/**
	 * Обновление прошивки оборудования
	 */
	@Override
	public void updateFirmware() throws CyberixException {
		// The URL is built before the host check, but the check below throws before the URL is
		// used.
		String url = PROTO_STR + this.Host + URL_FOR_UPDATE;

		this.getLogger().debug( "HttpNteUpdater.updateFirmware.Start for : ", this.Host, ", filename = ", this.UpdateFilename);

		if( this.Host == null) {
			throw new CyberixException( "host not defined");
		}

		if( this.UpdateFilename == null) {
			throw new CyberixException( "filename not defined");
		}

		File file;
		try {
			file = new File( this.UpdateFilename);
		} catch (Exception ex) {
			throw new CyberixException( ex, new Object[]{"file not created: ", this.UpdateFilename});
		}

		// Checked up front so that a missing image fails with its path instead of failing later
		// during the upload.
		if( !file.exists()) {
			throw new CyberixException( null, new Object[]{"file not found: ", file.getPath()});
		}

		this.getLogger().debug( "filename is: ", file, ", path= ", file.getPath());

		HttpPost httppost = new HttpPost( url);
		httppost.addHeader( "Authorization", PREPARED_AUTH_DATA);

		this.getLogger().debug( "post request to : ", httppost.getURI());

		// Browser-compatible multipart with a fixed boundary string and no explicit charset.
		MultipartEntity reqEntity = new MultipartEntity( HttpMultipartMode.BROWSER_COMPATIBLE,
				"--------041311110538280", null);

		FileBody fileBody;
		try {
			fileBody = new FileBody( file, "application/x-compressed-tar");
		} catch (Exception ex) {
			throw new CyberixException( ex, new Object[]{"error file reading: ", this.UpdateFilename});
		}

		// The file part is sent under the form field name "firmware" with a compressed-tar content
		// type.
		reqEntity.addPart( "firmware", fileBody);

		httppost.setEntity( reqEntity);

		this.getLogger().debug( "executing request: ", httppost.getRequestLine());
		HttpResponse response;
		try {
			response = this.HttpClient.execute( httppost);
		} catch (UnknownHostException unknownHostException) {
			throw new CyberixException("неправильно задан адрес: " + this.Host);
		} catch (NoRouteToHostException noRouteToHostException) {
			throw new CyberixException("хост недоступен: " + this.Host);
		} catch (Exception ex) {
			throw new CyberixException( ex.toString());
		}

		if (response.getStatusLine().toString().contains("401 Unauthorized")) {
			throw new CyberixException("401 Unauthorized");
		} else if (response.getStatusLine().toString().contains("404 Not Found")) {
			throw new CyberixException("404 Not Found");
		} else if (!response.getStatusLine().toString().contains("200 OK")) {
			throw new CyberixException( null, new Object[]{"Unknown error: ", response.getStatusLine().toString()});
		}

		HttpEntity resEntity;
		try {
			// The reply entity is taken here and read below; a null entity makes getContent fail,
			// which is reported as a reply with no data.
			resEntity = response.getEntity();
		} catch (Exception ex) {
			throw new CyberixException( ex, new Object[]{"Не получен ответ на команду POST: ", this.Host});
		}

		this.getLogger().debug( response.getStatusLine().toString());

		String strResult;
		try {
			InputStream instream = resEntity.getContent();
			strResult = convertStreamToString( instream);
		} catch (Exception ex) {
			throw new CyberixException( ex, new Object[]{"Ответ на команду POST не содержит данных: ", this.Host});
		}

		try {
			// Both entities are consumed after the body is read; a failure is only logged because
			// the result string is already available.
			EntityUtils.consume( resEntity);
			EntityUtils.consume( reqEntity);
		} catch (Exception ex) {
			this.getLogger().error( Convert.concatObj( new Object[]{"Entity consume error for : ", this.Host}), ex);
		}


		// The device's reply page redirects to the reboot script after one second. That tag is the
		// success signal, and the reboot is sent directly without following the redirect.
		if( strResult.contains( "<meta http-equiv=\"refresh\" content=\"1;url=reboot.sh?reboot=1\">")) {
			this.getLogger().debug( "upgrateFirmware success. need restart host: " + this.Host);

			this.rebootDevice();
			this.getLogger().debug( "HttpNteUpdater.updateFirmware.Finish");
		} else {
			// Any other reply page, even with status 200, is treated as the image being rejected
			// by the device.
			throw new CyberixException( "Формат файла не принят устройством");
		}
	}

	//---------------------------------------------------------------------------------------------
	//------------------------------------------- Getters & Setters -------------------------------
	//---------------------------------------------------------------------------------------------
	public boolean isRebootAfterUpdate() {
		return this.RebootAfterUpdate;
	}


	public void setRebootAfterUpdate( boolean rebootAfterUpdate) {
		this.RebootAfterUpdate = rebootAfterUpdate;
	}


	public String getHost() {
		return this.Host;
	}


	@Override
	public void setHost( String Host) {
		// Changes the target of later requests without touching the client or UpdateFilename.
		this.Host = Host;
	}


	public String getUpdateFilename() {
		return this.UpdateFilename;
	}


	public void setUpdateFilename( String UpdateFilename) {
		// Unlike the three-argument init, this stores the path as given, and updateFirmware opens
		// it exactly as given.
		this.UpdateFilename = UpdateFilename;
	}
}
