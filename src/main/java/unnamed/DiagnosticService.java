/*
 * Declares the operations a diagnostic service offers. Request methods take a RequestMessage and
 * return an ErrorCode, except executeRead and executeTransfer, which return a Response2 carrying a
 * status and a JSON payload. Further methods report state, check access against a DiagController,
 * and load, update, merge, apply or save JSON configuration.
 */
package unnamed;

import com.bosch.diax.json.JSONObject;
import com.bosch.pdu.vci.api.Vci;

public interface DiagnosticService {

	enum ErrorCode {
		VCIERROR, ECUERROR, NODATAERROR, OK
	}

	class Response2 {
		/**
		 * Starts as ECUERROR with an empty payload, so a Response2 whose status is never set
		 * reports failure.
		 */
		ErrorCode status = ErrorCode.ECUERROR;
		JSONObject payload = new JSONObject();

		/**
		 * The constructor and fields have package access, so only code in package unnamed can
		 * create or fill a Response2.
		 */
		Response2() {
		}
	}

	ErrorCode executeRequest(final RequestMessage request);

	Response2 executeRead(final RequestMessage request);

	ErrorCode executeWrite(final RequestMessage request);

	Response2 executeTransfer(final RequestMessage request);

	ErrorCode executeControl(final RequestMessage request);

	ErrorCode executeQuery(final RequestMessage request);

	ErrorCode executeIo(final RequestMessage request);

	ErrorCode executeRoutine(final RequestMessage request);

	ErrorCode executeDiagnostic(final RequestMessage request);

	ErrorCode executeClear(final RequestMessage request);

	ErrorCode executeSecurity(final RequestMessage request);

	ErrorCode executeUpload(final RequestMessage request);

	ErrorCode executeStart(final RequestMessage request);

	ErrorCode executeStop(final RequestMessage request);

	ErrorCode executeWithVci(final RequestMessage request, final Vci vci);

	String getName();

	void reset();

	boolean isRunning();

	boolean isReady();

	boolean isConnected();

	boolean isInitialized();

	boolean checkAccess(final RequestMessage request, final DiagController controller);

	boolean canWrite(final RequestMessage request, final DiagController controller);

	void loadConfig(final JSONObject config);

	void updateConfig(final JSONObject config);

	void mergeConfig(final JSONObject config);

	void applyConfig(final JSONObject config);

	void saveConfig(final JSONObject config);

	ConnectionState getSession();

	void setActive(boolean active);
}
