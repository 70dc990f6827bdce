/*
 * One DTC record: the code plus optional path, type, status and text, and whether it is known. The
 * one-argument constructor leaves everything but the code null and known false.
 */
package unnamed;

public class EcuDtc {
	String code;

	TextReference path;

	TextReference type;

	DtcStatus status;

	String text;

	boolean known;

	public EcuDtc(String code) {
		this(code, null, null, null, null, false);
	}

	public EcuDtc(String code, TextReference path, TextReference type, DtcStatus status, String text, boolean known) {
		this.code = code;
		this.path = path;
		this.type = type;
		this.status = status;
		this.text = text;
		this.known = known;
	}

	public String toString() {
		return "Dtc [code=" + this.code + ", path=" + this.path + ", type=" + this.type + ", status=" + this.status + ", known=" +this.known + "]";
	}
}
